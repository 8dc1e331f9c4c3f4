/*
 * Holds one atom of the model: a fixed reference id and element, plus mutable chemistry, query and
 * stereo properties. Most optional properties are nullable fields exposed as Optional, and their
 * setters reject null or out-of-range values, while a few setters accept null as given. The hash
 * rests on element name and reference id, and equality also compares the location, so moving an
 * atom changes which atoms it equals. accept hands the atom to a visitor.
 */
package com.beldetia.noam.model.internal;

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
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.homology.HomologyName;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

class DefaultAtom implements Atom {

    /**
     * Reference id; together with the element it fixes the hash code, and no setter changes it.
     */
    private final String refId;

    private final Element element;

    private Point location;

    private int charge;

    /**
     * Null until set; getIsotope reports it only for elements whose own isotope is zero.
     */
    private Integer isotope;

    private RadicalCenter radical;

    private LinkAtom linkAtom;

    private EnhancedStereo enhancedStereo;

    private HomologyName homology;

    private AtomList atomList;

    private AtomQueries queries;

    private String alias;

    private String extraLabel;

    /**
     * Reference ids of the groups the atom belongs to; it is a set, so adding one twice keeps a
     * single entry.
     */
    private final Set<String> groupReferences;

    /**
     * Nullable; unlike most fields it is returned without Optional, and its setter accepts null.
     */
    private Integer valence;

    private Integer implicitHydrogenCount;

    /**
     * R-group attachment order, positive once set.
     */
    private Integer attachmentOrder;

    private Integer atomMap;

    private LinkNodeMultiplier linkNodeMultiplier;

    private String rGroupReference;

    private StereoCenterType stereoCenterType;

    private StereoCenterParity stereoCenterParity;

    /**
     * Defaults: location at the origin, no radical, an empty extra label and a fresh AtomQueries;
     * isotope, alias, valence and the other nullable fields start null.
     */
    DefaultAtom(String refId, Element element, int charge) {
        this.location = Point.ORIGO;
        this.radical = RadicalCenter.NONE;
        this.groupReferences = new HashSet<>();
        this.extraLabel = "";
        this.element = element;
        this.charge = charge;
        this.refId = refId;
        this.queries = new AtomQueries();
    }

    @Override
    public String getReferenceId() {
        return refId;
    }

    @Override
    public int getAtomicNumber() {
        // Delegates to the element, as symbol and nature do, so these values cannot drift from the
        // element.
        return element.getAtomicNumber();
    }

    @Override
    public Element getElement() {
        return element;
    }

    @Override
    public void setLocation(Point point) {
        this.location = point;
    }

    @Override
    public Point getLocation() {
        return location;
    }

    @Override
    public AtomNature getNature() {
        return element.getAtomNature();
    }

    @Override
    public Optional<String> getAlias() {
        return Optional.ofNullable(alias);
    }

    @Override
    public void setAlias(String alias) {
        // Once set, the alias can only be changed to another non-empty string through this setter.
        if (null == alias || alias.isEmpty()) {
            throw new IllegalArgumentException("Alias cannot be set to null or empty");
        }
        this.alias = alias;
    }

    @Override
    public String getExtraLabel() {
        return extraLabel;
    }

    @Override
    public void setExtraLabel(String extraLabel) {
        // Null is stored as an empty string, so getExtraLabel never returns null.
        if (extraLabel == null) {
            this.extraLabel = "";
        } else {
            this.extraLabel = extraLabel;
        }
    }

    @Override
    public int getCharge() {
        return charge;
    }

    @Override
    public void setCharge(int charge) {
        this.charge = charge;
    }

    @Override
    public RadicalCenter getRadical() {
        return radical;
    }

    @Override
    public void setRadical(RadicalCenter radical) {
        this.radical = radical;
    }

    @Override
    public Optional<Integer> getIsotope() {
        // an isotope-specific element overrides the isotope set on the atom
        return element.getIsotope() == 0 ? Optional.ofNullable(isotope) : Optional.of(element.getIsotope());
    }

    @Override
    public void setIsotope(int isotope) {
        // Zero and negatives are rejected, so a stored isotope is always positive.
        if (isotope <= 0) {
            throw new IllegalArgumentException("Isotope can only be set to a positive value");
        }
        this.isotope = isotope;
    }

    @Override
    public Optional<Integer> getImplicitHydrogenCount() {
        return Optional.ofNullable(implicitHydrogenCount);
    }

    @Override
    public String getSymbol() {
        return element.getSymbol();
    }

    @Override
    public void setImplicitHydrogenCount(int implicitHydrogenCount) {
        // Zero is allowed here, unlike for isotope, atom map and attachment order.
        if (implicitHydrogenCount < 0) {
            throw new IllegalArgumentException("Implicit Hydrogen count can only be set to a non negative value");
        }
        this.implicitHydrogenCount = implicitHydrogenCount;
    }

    @Override
    public void addGroupReference(String groupReference) {
        groupReferences.add(groupReference);
    }

    @Override
    public Set<String> getGroupReferences() {
        // Returns the live set, so changes made through it change the atom's group references.
        return groupReferences;
    }

    @Override
    public Optional<LinkAtom> getLinkAtom() {
        return Optional.ofNullable(linkAtom);
    }

    @Override
    public void setLinkAtom(LinkAtom linkAtom) {
        if (null == linkAtom) {
            throw new IllegalArgumentException("LinkAtom property cannot be set to null.");
        }
        this.linkAtom = linkAtom;
    }

    @Override
    public int hashCode() {
        // Location is left out, so the hash does not change when setLocation moves the atom.
        return this.element.getName().hashCode() + this.refId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DefaultAtom)) {
            return false;
        }
        DefaultAtom other = (DefaultAtom) obj;
        // Two atoms with the same element and reference id are unequal when their locations
        // differ.
        return this.element.equals(other.element) &&
            this.refId.equals(other.refId) &&
            this.location.equals(other.location);
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Long style adds the alias, the group references and a location other than the origin; short
     * style gives only the symbol and the bracketed reference id.
     */
    String toString(boolean longStyle) {
        StringBuilder sb = new StringBuilder();
        sb.append(getSymbol());
        if (longStyle && null != this.alias && !this.alias.isEmpty()) {
            sb.append(" as ");
            sb.append(this.alias);
        }
        sb.append("[");
        sb.append(this.refId);
        sb.append("]");
        if (longStyle && !this.getGroupReferences().isEmpty()) {
            sb.append(" in Group(s): ");
            for (String grpRef: this.getGroupReferences()) {
                sb.append(grpRef);
                sb.append(", ");
            }
            // Drops the trailing comma and space after the last group; for example, groups g1 and
            // g2 give "in Group(s): g1, g2" in set iteration order.
            sb.delete(sb.length() - 2, sb.length());
        }
        if (longStyle && !this.location.equals(Point.ORIGO)) {
            sb.append(" at ");
            sb.append(this.location.toString());
        }
        return sb.toString();
    }

    @Override
    public Integer getValence() {
        return this.valence;
    }

    @Override
    public void setValence(Integer valence) {
        this.valence = valence;
    }

    @Override
    public Optional<Integer> getRGroupAttachmentOrder() {
        return Optional.ofNullable(this.attachmentOrder);
    }

    @Override
    public void setRGroupAttachmentOrder(int attachmentOrder) {
        // Zero and negatives are rejected; the order is stored only when positive.
        if (attachmentOrder <= 0) {
            throw new IllegalArgumentException("Attachment order must be positive");
        }
        this.attachmentOrder = attachmentOrder;
    }

    @Override
    public Optional<Integer> getAtomMap() {
        return Optional.ofNullable(this.atomMap);
    }

    @Override
    public void setAtomMap(int atomMap) {
        // Same positivity rule as the attachment order.
        if (atomMap <= 0) {
            throw new IllegalArgumentException("Atom map must be positive");
        }
        this.atomMap = atomMap;

    }

    @Override
    public Optional<LinkNodeMultiplier> getLinkNodeMultiplier() {
        return Optional.ofNullable(this.linkNodeMultiplier);
    }

    @Override
    public void setLinkNodeMultiplier(LinkNodeMultiplier linkNodeMultiplier) {
        if (null == linkNodeMultiplier) {
            throw new IllegalArgumentException("LinkNodeMultiplier cannot be null.");
        }
        this.linkNodeMultiplier = linkNodeMultiplier;
    }

    @Override
    public void accept(ModelElementVisitor visitor) {
        // Hands this atom to the visitor; the atom itself does no traversal.
        visitor.visit(this);
    }

    @Override
    public void setEnhancedStereo(EnhancedStereo enhancedStereo) {
        if (null == enhancedStereo) {
            throw new IllegalArgumentException("EnhancedStereo cannot be null.");
        }
        this.enhancedStereo = enhancedStereo;
    }

    @Override
    public Optional<EnhancedStereo> getEnhancedStereo() {
        return Optional.ofNullable(this.enhancedStereo);
    }

    @Override
    public void setAtomList(AtomList atomList) {
        // Accepts null, which clears the list, unlike the homology and link setters.
        this.atomList = atomList;
    }

    @Override
    public Optional<AtomList> getAtomList() {
        return Optional.ofNullable(this.atomList);
    }

    @Override
    public void setHomology(HomologyName homologyName) {
        if (null == homologyName) {
            throw new IllegalArgumentException("Homology must be specified");
        }
        this.homology = homologyName;
    }

    @Override
    public Optional<HomologyName> getHomology() {
        return Optional.ofNullable(this.homology);
    }

    @Override
    public AtomQueries getQueries() {
        return queries;
    }

    @Override
    public void setQueries(AtomQueries atomQueries) {
        // Queries are never null: the constructor creates them and this setter refuses null.
        if (null == atomQueries) {
            throw new IllegalArgumentException("`null` is not allowed to set as `queries` of `Atom`");
        }
        this.queries = atomQueries;
    }

    @Override
    public void setRGroupRef(String rGroupRef) {
        // Null and empty strings are both rejected.
        if (null == rGroupRef || rGroupRef.isEmpty()) {
            throw new IllegalArgumentException("R-Group reference must be a non-empty string.");
        }
        this.rGroupReference = rGroupRef;
    }

    @Override
    public Optional<String> getRGroupRef() {
        return Optional.ofNullable(this.rGroupReference);
    }

    @Override
    public StereoCenterType getStereoCenterType() {
        // Null until set, since the constructor gives no default; the parity getter below behaves
        // the same way.
        return stereoCenterType;
    }

    @Override
    public void setStereoCenterType(final StereoCenterType stereoCenterType) {
        this.stereoCenterType = stereoCenterType;
    }

    @Override
    public StereoCenterParity getStereoCenterParity() {
        return stereoCenterParity;
    }

    @Override
    public void setStereoCenterParity(final StereoCenterParity stereoCenterParity) {
        this.stereoCenterParity = stereoCenterParity;
    }
}
