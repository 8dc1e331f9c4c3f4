/*
 * Collects the attributes of one atom read from CXON and turns them into an Atom through the
 * shared ComponentFactory. The setters only store values. build resolves the element from the
 * label first, then from the nature, and falls back to carbon. It then creates the atom, replaces
 * it with a homology-group atom when a query atom is recognized as a homology, and copies each
 * stored optional value onto the result. Values that were never set are skipped, so they do not
 * overwrite the atom's own defaults. Extra key-value pairs go last to the shared ExtraProperties
 * store, tied to the finished atom.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.dialects.DialectName;
import com.beldetia.noam.model.dialects.homology.Homology;
import com.beldetia.noam.model.dialects.homology.HomologyDialectSupport;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class AtomBuilder implements Builder<Atom>, HavingExtraProperties, HavingNature, HavingLocation {

    private final static Logger LOGGER = LoggerFactory.getLogger(AtomBuilder.class);
    private final ComponentFactory componentFactory;

    private String refId = null;
    private String label = null;
    private String nature = null;
    private Point location = null;
    private Integer charge = null;
    /**
     * Keyed by property name, so a key appended twice keeps only its last value.
     */
    private final Map<String, String> extraValues = new HashMap<>();
    private Integer mapping = null;
    private final ExtraProperties extraProperties;
    /**
     * Stays null until a name that matches a RadicalCenter constant is given; a name that fails to
     * parse leaves the previous value in place.
     */
    private RadicalCenter radical;
    private Integer hCount;
    private Integer isotope;
    /**
     * Queries are kept in the order they were added, and all of them are attached to the atom in
     * build.
     */
    private final List<Query> queries;

    public AtomBuilder(ComponentFactory componentFactory, ExtraProperties extraProperties) {
        this.componentFactory = componentFactory;
        this.extraProperties = extraProperties;
        this.queries = new ArrayList<>();
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void setNature(String nature) {
        this.nature = nature;
    }

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    /**
     * RadicalCenter.valueOf matches the exact, case-sensitive constant name; an unmatched name is
     * logged and does not throw.
     */
    public void setRadical(String radicalValue) {
        try {
            radical = RadicalCenter.valueOf(radicalValue);
        } catch (IllegalArgumentException exception) {
            // Only restricted radical values can be accepted
            LOGGER.warn("Unknown radical value in CXON: {}. Falling back to default: NONE", radicalValue);
        }
    }

    /**
     * Null clears the count and zero is accepted. A negative count throws at once, so a bad value
     * fails while the input is read rather than later in build.
     */
    public void setImplicitHydrogenCount(Integer count) {
        if (null != count && count < 0) {
            throw new IllegalArgumentException("Negative implicit H count is not allowed: " + count);
        }
        this.hCount = count;
    }

    /**
     * Null clears the isotope, and 1 is the smallest accepted value; 0 and any negative number
     * throw immediately.
     */
    public void setIsotope(Integer value) {
        if (null != value && value < 1) {
            throw new IllegalArgumentException("Isotope value less than 1 is not allowed: " + value);
        }
        this.isotope = value;
    }

    public void addQuery(Query query) {
        queries.add(query);
    }

    @Override
    public void appendExtraValue(String key, String value) {
        extraValues.put(key, value);
    }

    /**
     * Without a refId no atom is made and an empty result is returned; every other field is
     * optional.
     */
    public Optional<Atom> build() {
        if ((null == refId)) {
            return Optional.empty();
        }
        Element element = resolveElement();
        Atom atom = componentFactory.createAtom(refId, element);
        // The label is applied before the query check so that the atom passed to homology
        // recognition already carries it.
        addLabelTo(atom);
        if (atom.getNature() == AtomNature.QUERY) {
            HomologyDialectSupport dialects = new HomologyDialectSupport();
            Optional<Homology> homology = dialects.recognize(atom, DialectName.BELDETIA);
            if (homology.isPresent()) {
                // The replacement is a fresh atom, so the label is applied again, and every later
                // step works on this replacement.
                atom = componentFactory.createAtom(refId, ElementEnum.HOMOLOGY_GROUP);
                addLabelTo(atom);
            }
        }
        // addNatureTo only logs a mismatch between the given nature and the created atom's nature;
        // it does not change the atom.
        addNatureTo(atom);
        addLocationTo(atom);
        addChargeTo(atom);
        addMappingTo(atom);
        addRadicalTo(atom);
        addHCountTo(atom);
        addIsotope(atom);
        queries.forEach(atom::addQuery);
        // Extra values are written only after the atom is final, so they attach to the returned
        // atom and not to one discarded by the homology swap.
        for (Map.Entry<String, String> property : extraValues.entrySet()) {
            extraProperties.add(atom, property.getKey(), property.getValue());
        }
        return Optional.of(atom);
    }

    private void addMappingTo(Atom atom) {
        if (null != mapping) {
            atom.setAtomMap(mapping);
        }
    }

    private void addChargeTo(Atom atom) {
        if (null != charge) {
            atom.setCharge(charge);
        }
    }

    private void addLocationTo(Atom atom) {
        if (null != location) {
            atom.setLocation(location);
        }
    }

    private void addLabelTo(Atom atom) {
        if (null != label) {
            atom.overrideLabel(label);
        }
    }

    private void addRadicalTo(Atom atom) {
        if (radical != null) {
            atom.setRadical(radical);
        }
    }

    private void addHCountTo(Atom atom) {
        if (hCount != null) {
            atom.setImplicitHydrogenCount(hCount);
        }
    }

    private void addIsotope(Atom atom) {
        if (isotope != null) {
            atom.setIsotope(isotope);
        }
    }

    private void addNatureTo(Atom atom) {
        // The comparison ignores case, so a given nature of "query" matches QUERY. A null nature
        // never matches, so it always logs.
        if (!(atom.getNature().name().equalsIgnoreCase(nature))) {
            LOGGER.warn("Inconsistent nature. Explicitly given: {}. From Atom: {}.", nature, atom.getNature().name());
        }
    }

    /**
     * Determines the element of the atom.<br>
     *
     * The determination follows the next rules:<br>
     * <ul>
     *  <li>Symbol is primary information for determing the element.</li>
     *
     *  <li>If symbol is unknown, then the nature is used to determine a default
     *      element for the given <strong>nature</strong></li>
     *
     *  <li>Finally if not even nature is resolvable, carbon element is applied
     *      to fallback, currently.</li>
     * </ul>
     * @return Instance of {@link Element}.
     */
    private Element resolveElement() {
        ElementEnumValueProvider elementEnumValueProvider = new ElementEnumValueProvider();
        // The label is tried as an element symbol first; if it yields no element, resolution falls
        // through to the nature.
        Optional<ElementEnum> resultHolder = elementEnumValueProvider.resolveElementBySymbol(label);
        if (resultHolder.isPresent()) {
            return resultHolder.get();
        }

        // Reaching this point with a null nature throws NullPointerException inside
        // resolveElementByNature. An atom whose label is not a known symbol therefore needs its
        // nature set.
        resultHolder = resolveElementByNature(nature);
        if (resultHolder.isPresent()) {
            return resultHolder.get();
        }

        LOGGER.warn("Element couldn't be resolved by label '{}' (or nature '{}')", label, nature);
        // Carbon is used only when neither the label nor the nature matched, and the fallback is
        // logged.
        return ElementEnum.CARBON;
    }

    private static Optional<ElementEnum> resolveElementByNature(String nature) {
        Objects.requireNonNull(nature, "Element nature cannot be null");

        // Unlike addNatureTo, this match is case-sensitive against the AtomNature name. The first
        // ElementEnum constant in declaration order with that nature wins, so a nature shared by
        // several elements always maps to the same one.
        return Arrays.stream(ElementEnum.values())
            .filter(element -> element.getAtomNature().name().equals(nature))
            .findFirst();
    }

    public void setMapping(Integer mapping) {
        this.mapping = mapping;
    }
}
