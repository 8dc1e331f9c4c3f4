/*
 * Stands in for a real atom, so that a multicenter can be written as one more atom. Its position
 * comes from the shared MultiCenterExporterContext: the explicit location if one is set, otherwise
 * the centroid of the member atoms. Its reference id is the reference of the context's
 * MultiCenterId. Every setter ignores its argument. Every other getter returns a fixed value: the
 * star-atom element, NATURAL nature, empty Optionals or a new empty query set. As a result, an
 * atom exporter that reads it sees a bare star atom at the computed point.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.LinkAtom;
import com.beldetia.noam.model.LinkNodeMultiplier;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.homology.HomologyName;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Dummy representation of Noam {@link Atom} to represent a Multicenter substitute.
 */
class MultiCenterAtom implements Atom {

    // Placeholder element used for every multicenter dummy atom
    private static final ElementEnum MULTI_CENTER_ELEMENT =  ElementEnum.STAR_ATOM;

    /**
     * Supplies the member atoms, the optional explicit location and the multicenter id. All
     * location and identity answers are read from it at call time, not copied.
     */
    private final MultiCenterExporterContext context;

    public MultiCenterAtom(MultiCenterExporterContext context) {
        this.context = context;
    }

    @Override
    public int getAtomicNumber() {
        return MULTI_CENTER_ELEMENT.getAtomicNumber();
    }

    @Override
    public Element getElement() {
        return MULTI_CENTER_ELEMENT;
    }

    /**
     * The position can't be assigned, because getLocation always derives it from the context.
     */
    public void setLocation(Point location) {}

    @Override
    public Optional<Point> getLocation() {
        // An explicit context location wins. Otherwise the centroid of the member atoms is used,
        // which is empty when any member has no location.
        return context.getLocation() != null
                ? Optional.of(context.getLocation())
                : getMultiCenterLocationLocation(context.getAtoms());
    }

    @Override
    public AtomNature getNature() {
        return AtomNature.NATURAL;
    }

    public void setCharge(Integer charge) {}

    @Override
    public Optional<Integer> getCharge() {
        return Optional.empty();
    }

    public void setRadical(RadicalCenter radicalCenter) {}

    @Override
    public Optional<RadicalCenter> getRadical() {
        return Optional.empty();
    }

    @Override
    public Optional<Integer> getValence() {
        return Optional.empty();
    }

    public void setValence(int valence) {}

    public void setIsotope(int isotope) {}

    @Override
    public Optional<Integer> getIsotope() {
        return Optional.empty();
    }

    public void setImplicitHydrogenCount(int implicitHydrogenCount) {}

    @Override
    public Optional<Integer> getImplicitHydrogenCount() {
        return Optional.empty();
    }

    @Override
    public String getSymbol() {
        return MULTI_CENTER_ELEMENT.getSymbol();
    }

    public void setAlias(String alias) {}

    @Override
    public Optional<String> getAlias() {
        return Optional.empty();
    }

    public void setExtraLabel(String extraLabel) {}

    @Override
    public Optional<String> getExtraLabel() {
        return Optional.empty();
    }

    public void setHomology(HomologyName homology) {}

    @Override
    public Optional<HomologyName> getHomology() {
        return Optional.empty();
    }

    public void setRGroupRef(String rGroupRef) {}

    @Override
    public Optional<String> getRGroupRef() {
        return Optional.empty();
    }

    public Optional<LinkAtom> getLinkAtom() {
        return Optional.empty();
    }

    public void setLinkAtom(LinkAtom linkAtom) {}

    @Override
    public Optional<Integer> getRGroupAttachmentOrder() {
        return Optional.empty();
    }

    public void setRGroupAttachmentOrder(int attachmentOrder) {}

    @Override
    public Optional<Integer> getAtomMap() {
        return Optional.empty();
    }

    public void setAtomMap(int atomMap) {}

    public Optional<LinkNodeMultiplier> getLinkNodeMultiplier() {
        return Optional.empty();
    }

    public void setLinkNodeMultiplier(LinkNodeMultiplier linkNodeMultiplier) {}

    public void setEnhancedStereo(EnhancedStereo enhancedStereo) {}

    @Override
    public Optional<EnhancedStereo> getEnhancedStereo() {
        return Optional.empty();
    }

    public void setAtomList(AtomList atomList) {}

    @Override
    public Optional<AtomList> getAtomList() {
        return Optional.empty();
    }

    /**
     * A new empty AtomQueries is built on each call, so nothing added to the returned object is
     * kept.
     */
    @Override
    public AtomQueries getQueries() {
        return new AtomQueries();
    }

    public void setQueries(AtomQueries atomQueries) {}

    /**
     * Shares the id of the multicenter's reference, so an atom index looked up for that reference
     * and one looked up for this atom use the same key.
     */
    @Override
    public String getReferenceId() {
        return context.getMultiCenterId().getReference().getReferenceId();
    }

    /**
     * Visitors are not dispatched to, so model-walking visitors skip this atom.
     */
    @Override
    public void accept(ModelElementVisitor visitor) {}

    /**
     * Averages x and y separately. For example, members at (0, 0) and (2, 4) give (1, 2).
     */
    private Optional<Point> getMultiCenterLocationLocation(Collection<Atom> multiCenterAtoms) {
        List<Point> atomLocations = multiCenterAtoms
                .stream()
                .map(Atom::getLocation)
                .flatMap(Optional::stream)
                .toList();
        // Fewer locations than atoms means at least one member lacks a position. A partial
        // centroid is not returned.
        if (atomLocations.size() < multiCenterAtoms.size()) {
            return Optional.empty();
        }
        // The 0 default applies only to an empty member collection. Both sizes are then 0, so the
        // result is (0, 0).
        double x = atomLocations.stream().mapToDouble(Point::getX).average().orElse(0);
        double y = atomLocations.stream().mapToDouble(Point::getY).average().orElse(0);
        return Optional.of(new Point(x, y));
    }
}
