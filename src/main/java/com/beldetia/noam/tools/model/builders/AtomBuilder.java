/*
 * Collects atom attributes through setters and turns them into one Atom in build(), which returns
 * empty until a refId is set. The element comes from one of two paths. When a symbol is set, the
 * element is resolved from the symbol, falling back to a pseudo atom, and then the explicit list,
 * homology and R-group fields are applied. With no symbol, the deprecated label and nature pair is
 * used, and the label serves as list text, homology name, R-group reference or alias depending on
 * the resolved element. Both paths then copy only the optional attributes that were set, and they
 * register extra values in the shared ExtraProperties store.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.homology.HomologyDialectSupport;
import com.beldetia.noam.model.homology.HomologyName;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * @hidden
 * There are 4 ways to create an atom:
 * 
 * 1. Atom by element
 * 2. Atom by referenced named atom list
 * 3. Atom by referenced named homology group
 * 4. R-group
 * 
 * Moreover the element in case of 1 and named reference in case of 2, 3 and 4
 * can be created with a label as well.
 */
public final class AtomBuilder implements Builder<Atom>, HavingExtraProperties, HavingNature, HavingLocation {
    private static final Logger LOGGER = LoggerFactory.getLogger(AtomBuilder.class);

    private final ComponentFactory componentFactory;
    private final ElementEnumValueProvider elementEnumValueProvider;
    private final HomologyDialectSupport dialectSupport;

    /**
     * Required: build() yields nothing while this is null.
     */
    private String refId;
    /**
     * When non-null, build() takes the symbol path, and label and nature play no part in element
     * resolution.
     */
    private String symbol;
    /**
     * Text form of an atom list, parsed by AtomListBuilder only when the atomList object below is
     * null.
     */
    private String atomListString;
    private AtomList atomList;
    /**
     * Homology name for the symbol path; build() throws if it is set but not recognized, or if the
     * element is not a homology group.
     */
    private String homology;
    private String rGroupRef;
    private String alias;
    private Integer rGroupAttachmentOrder;
    // neighbor refids in clock-wise order
    private List<String> neighbourRefIdsInOrder = Collections.emptyList();

    /**
     * Used only on the label path, where it selects the element and may become list text, homology
     * name, R-group reference or alias.
     */
    private String label;
    /**
     * Stored as an enum constant name; resolveElementByNature compares it exactly, while
     * checkNature ignores case.
     */
    private String nature;
    /**
     * Starts at the origin so setX, setY and setZ can rebuild the point from the other two
     * coordinates before any setLocation call.
     */
    private Point location = Point.ORIGO;
    private Integer charge;

    /**
     * Keyed by property name, so a repeated key keeps the last value; build() copies entries in
     * HashMap iteration order.
     */
    private final Map<String,String> extraValues = new HashMap<>();
    private String extraLabel;
    private Integer mapping;

    /**
     * Store supplied by the caller; build() adds one entry per extra value for the new atom.
     */
    private final ExtraProperties extraProperties;
    private RadicalCenter radical;

    private Integer hCount;
    private Integer valence;
    private Integer isotope;

    private EnhancedStereo enhancedStereo;
    private AtomQueries atomQueries;

    /**
     * @hidden
     */
    public AtomBuilder(ComponentFactory componentFactory, ExtraProperties extraProperties) {
        this.componentFactory = componentFactory;
        this.extraProperties = extraProperties;
        this.elementEnumValueProvider = new ElementEnumValueProvider();
        this.dialectSupport = new HomologyDialectSupport();
    }

    /**
     * @hidden
     */
    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * @hidden
     */
    @Override
    public String getRefId() {
        return this.refId;
    }


    /**
     * @hidden
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @hidden
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * @hidden
     */
    public void setAtomList(String atomList) {
        this.atomListString = atomList;
    }

    /**
     * @hidden
     */
    public void setAtomList(AtomList atomList) {
        this.atomList = atomList;
    }

    /**
     * @hidden
     */
    public void setHomology(String homology) {
        this.homology = homology;
    }

    /**
     * @hidden
     */
    public void setrGroupRef(String rGroupRef) {
        this.rGroupRef = rGroupRef;
    }

    /**
     * @hidden
     */
    public String getrGroupRef() {
        return rGroupRef;
    }

    /**
     * @hidden
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @hidden
     */
    public void setExtraLabel(String value) {
        this.extraLabel = value;
    }

    /**
     * @hidden
     */
    @Override
    public void setNature(String nature) {
        this.nature = nature;
    }

    /**
     * @hidden
     */
    public void setNature(AtomNature nature) {
        this.nature = nature.name();
    }

    /**
     * @hidden
     */
    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    /**
     * @hidden
     */
    public Point getLocation() {
        return this.location;
    }

    /**
     * @hidden
     */
    @Override
    public void setX(double x) {
        // Builds a new Point that keeps the current Y and Z; setY and setZ follow the same pattern
        // for their own coordinate.
        this.location = new Point(x, this.location.getY(), this.location.getZ());
    }

    /**
     * @hidden
     */
    @Override
    public void setY(double y) {
        this.location = new Point(this.location.getX(), y, this.location.getZ());
    }

    /**
     * @hidden
     */
    @Override
    public void setZ(double z) {
        this.location = new Point(this.location.getX(), this.location.getY(), z);
    }

    /**
     * @hidden
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @hidden
     */
    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    /**
     * @hidden
     */
    @Deprecated
    public void setRadical(String radicalValue) {
        // An unknown name is only logged, so radical keeps whatever value it had before, which is
        // null unless set earlier.
        try {
            this.radical = RadicalCenter.valueOf(radicalValue);
        } catch (IllegalArgumentException exception) {
            LOGGER.warn("Unknown radical value: {}. Falling back to default: NONE", radicalValue);
        }
    }

    /**
     * @hidden
     */
    public void setRadical(RadicalCenter radicalValue) {
        this.radical = radicalValue;
    }

    /**
     * @hidden
     */
    // null is acceptable
    public void setImplicitHydrogenCount(Integer count) {
        // Negatives are rejected before the field changes, and zero is allowed.
        if (count != null && count < 0) {
            throw new IllegalArgumentException("Negative implicit H count is not allowed: " + count);
        }

        this.hCount = count;
    }

    /**
     * @hidden
     */
    public void setValence(Integer valence) {
        // Same rule as the hydrogen count: null, or zero and above.
        if (valence != null && valence < 0) {
            throw new IllegalArgumentException("Negative valence is not allowed: " + valence);
        }

        this.valence = valence;
    }

    /**
     * @hidden
     */
    public void setIsotope(Integer value) {
        // When given, the value must be at least 1, so zero is rejected here, unlike for valence
        // and hydrogen count.
        if (value != null && value < 1) {
            throw new IllegalArgumentException("Isotope value less than 1 is not allowed: " + value);
        }
        
        this.isotope = value;
    }

    /**
     * @hidden
     */
    public Integer getIsotope() {
        return this.isotope;
    }

    /**
     * @hidden
     */
    public void addEnhancedStereo(EnhancedStereo enhancedStereo) {
        // Replaces any earlier value, so only one enhanced stereo is kept.
        this.enhancedStereo = enhancedStereo;
    }

    @Override
    public void appendExtraValue(String key, String value) {
        extraValues.put(key, value);
    }

    /**
     * @hidden
     */
    public void setQueries(AtomQueries atomQueries) {
        this.atomQueries = atomQueries;
    }

    /**
     * @hidden
     */
    public List<String> getNeighbourRefIdsInOrder() {
        // Returns the stored list itself; it starts as an immutable empty list, so callers cannot
        // add to it before a list has been set.
        return neighbourRefIdsInOrder;
    }

    /**
     * @hidden
     */
    public void setNeighbourRefIdsInOrder(List<String> neighbourRefIdsInOrder) {
        this.neighbourRefIdsInOrder = neighbourRefIdsInOrder;
    }

    /**
     * Returns an atom which has a refId, otherwise returns empty Optional
     */
    @Override
    public Optional<Atom> build() {
        // Without a refId no atom is created and nothing is written to extraProperties.
        if (null == refId) {
            return Optional.empty();
        }

        final Atom atom;

        // Symbol path: an unresolvable symbol still yields an atom, as a pseudo atom whose alias
        // later falls back to the symbol text in addAlias.
        if (symbol != null) {
            // new format
            ElementEnum element = elementEnumValueProvider.resolveElementBySymbol(symbol)
                .orElseGet(() -> {
                  LOGGER.warn("Invalid symbol {}, falling back to PSEUDO", symbol);
                  return ElementEnum.PSEUDO_ATOM;
                });

            atom = componentFactory.createAtom(refId, element);

            // Each of these acts only on its matching element (LIST, HOMOLOGY_GROUP, RGROUP_ATOM),
            // except that addHomology throws when a homology is given for any other element.
            addAtomList(atom);
            addHomology(atom);
            addRGroupRef(atom);
        } else {
            // old format
            Element element = resolveElement();
            // Label path: the element comes from nature and label; see resolveElement for the
            // order of checks.
            atom = componentFactory.createAtom(refId, element);
            // Only logs when the resolved atom's nature disagrees with the given one; the atom is
            // kept either way.
            checkNature(atom);

            // Each label handler checks a different element, so at most one of the four applies
            // the label.
            addLabelAsAtomList(atom);
            addLabelAsHomology(atom);
            addLabelAsRGroupRef(atom);
            addLabelAsAlias(atom);
        }

        // Runs after addLabelAsAlias, so a non-empty explicit alias overrides an alias taken from
        // the label.
        addAlias(atom);
        addLocationTo(atom);
        addChargeTo(atom);
        addMappingTo(atom);
        addRadicalTo(atom);
        addHCountTo(atom);
        addValenceTo(atom);
        addIsotope(atom);
        addRGroupAttachmentOrder(atom);
        addEnhancedStereo(atom);
        addQueries(atom);

        for (Map.Entry<String, String> property : extraValues.entrySet()) {
            extraProperties.add(atom, property.getKey(), property.getValue());
        }

        if (extraLabel != null) {
            atom.setExtraLabel(extraLabel);
        }

        return Optional.of(atom);
    }

    private void addHomology(Atom atom) {
        // Example: a recognized homology name on an atom whose symbol resolved to carbon throws
        // IllegalArgumentException, and build() produces nothing.
        if (null != homology) {
            Optional<HomologyName> recognized = dialectSupport.recognize(homology);
            if (atom.getElement() == ElementEnum.HOMOLOGY_GROUP && recognized.isPresent()) {
                atom.setHomology(recognized.get());
            } else if(homology != null) {
                throw new IllegalArgumentException("Invalid homology name :" + homology);
            }
        }
    }

    private void addRGroupRef(Atom atom) {
        // A null or blank reference, or any element other than an R-group atom, leaves the atom
        // untouched with no warning.
        if (rGroupRef != null && !rGroupRef.isBlank() && atom.getElement() == ElementEnum.RGROUP_ATOM) {
            atom.setRGroupRef(rGroupRef);
        }
    }


    // Here are labeled (named) atoms.
    // Accepts a homology name, if atom should have a homology element
    @Deprecated
    private void addLabelAsHomology(Atom atom) {
        // Unrecognized label text is skipped here, unlike addHomology, which throws.
        Optional<HomologyName> recognized = dialectSupport.recognize(label);
        if (atom.getElement() == ElementEnum.HOMOLOGY_GROUP && recognized.isPresent()) {
            atom.setHomology(recognized.get());
        }
    }


    // Here are labeled (named) atoms.
    // Accepts a reference name, if atom should have an RGROUP element
    @Deprecated
    private void addLabelAsRGroupRef(Atom atom) {
        if (atom.getElement() == ElementEnum.RGROUP_ATOM) {
            // The label is stored as given, even when null or blank, unlike in addRGroupRef.
            atom.setRGroupRef(label);
        }
    }

    @Deprecated
    private void checkNature(Atom atom) {
        // String.equalsIgnoreCase returns false for null, so a missing nature always produces the
        // warning.
        if (!atom.getNature().name().equalsIgnoreCase(nature)) {
            LOGGER.warn("Inconsistent nature. Atom resolved to {}, but given {}", atom.getNature().name(), nature);
        }
    }

    private void addQueries(Atom atom) {
        if (null != atomQueries) {
            atom.setQueries(atomQueries);
        }
    }

    private void addAlias(Atom atom) {
        // An empty alias sets nothing, and because it is non-null it also blocks the symbol
        // fallback below.
        if (alias != null && !alias.isEmpty()) {
            atom.setAlias(alias);
        }

        if (alias == null && symbol != null && atom.getElement() == ElementEnum.PSEUDO_ATOM) {
            // pseudo atoms without an explicit alias fall back to the symbol
            atom.setAlias(symbol);
        }
    }

    @Deprecated
    private void addLabelAsAlias(Atom atom) {
        if (atom.getElement() == ElementEnum.PSEUDO_ATOM) {
            // Overwrites the alias with the label, null included; addAlias may replace it
            // afterwards.
            atom.setAlias(label);
        }
    }

    private void addEnhancedStereo(Atom atom) {
        if (null != enhancedStereo) {
            atom.setEnhancedStereo(enhancedStereo);
        }
    }


    private void addAtomList(Atom atom) {
        // List data on a non-LIST element is ignored without a warning.
        if (atom.getElement() == ElementEnum.LIST) {
            // list provided as data model
            if (atomList != null) {
                // The AtomList object takes precedence over the string form when both are set.
                atom.setAtomList(atomList);
            } else {
                // list provided as String
            new AtomListBuilder(atomListString).build().ifPresentOrElse(atom::setAtomList,
                () -> {
                  // Reached when atomListString is null or is not in bracket form, which leaves
                  // the atom without a list.
                  LOGGER.warn("Altough the natue is the atom is LIST, atomList is not set");
                });
            }
        }
    }


    // Here are labeled (named) atoms.
    // Accepts a list, if atom should have an LIST element
    // Example: [C, O, N] or ![Cl]
    @Deprecated
    private void addLabelAsAtomList(Atom atom) {
        if (atom.getElement() == ElementEnum.LIST) {
            // Example: label "![Cl]" gives a NONE_OF list holding chlorine, while a label without
            // brackets only logs.
            new AtomListBuilder(label).build().ifPresentOrElse(atom::setAtomList,
                () -> {
                  LOGGER.warn("Altough the natue is the atom is LIST, atomList is not set");
                });
        }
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
        // Location starts at the origin, so this applies unless setLocation(null) was called.
        if (null != location) {
            atom.setLocation(location);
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

    private void addValenceTo(Atom atom) {
        if (valence != null) {
            atom.setValence(valence);
        }
    }

    private void addIsotope(Atom atom) {
        if (isotope != null) {
            atom.setIsotope(isotope);
        }
    }

    private void addRGroupAttachmentOrder(Atom atom) {
        if (rGroupAttachmentOrder != null) {
            atom.setRGroupAttachmentOrder(rGroupAttachmentOrder);
        }
    }

    /**
     * Resolve chemical element taking deprecated nature property into account.
     */
    @Deprecated
    private Element resolveElement() {
    	// Checks run in this order: nature LIST, then nature QUERY with a recognized homology
    	// label, then the label as an element symbol, then nature as an atom nature, and finally
    	// carbon.
    	if (nature != null && nature.equals("LIST")) {
    	    return ElementEnum.LIST;
    	}
    	
    	// Example: nature "QUERY" with a recognized homology label gives HOMOLOGY_GROUP, and
    	// addLabelAsHomology then stores that name; an unrecognized label falls through to the
    	// symbol lookup.
    	if (nature != null && nature.equals("QUERY") && dialectSupport.recognize(label).isPresent()) {
    	    return ElementEnum.HOMOLOGY_GROUP;
    	}
    	
    	Optional<ElementEnum> resultHolder = elementEnumValueProvider.resolveElementBySymbol(label);
    	if (resultHolder.isPresent()) {
    		return resultHolder.get();
    	}
    	
    	// With nature null and a label that is not a symbol, resolveElementByNature throws
    	// NullPointerException rather than falling back to carbon.
    	resultHolder = resolveElementByNature(nature);
    	if (resultHolder.isPresent()) {
    		return resultHolder.get();
    	}
    	
		// Carbon is returned only when nature is non-null and matches no element's nature.
		LOGGER.warn("Element couldn't be resolved by label '{}' (or nature '{}')", label, nature);
    	return ElementEnum.CARBON;
    }

    @Deprecated
    private static Optional<ElementEnum> resolveElementByNature(String nature) {
        Objects.requireNonNull(nature, "Element nature cannot be null");
    	// Picks the first ElementEnum constant, in declaration order, whose nature name equals the
    	// text exactly, case included.
    	return Arrays.stream( ElementEnum.values() )
    		.filter( element -> element.getAtomNature().name().equals( nature ) )
    		.findFirst();
    }

    /**
     * @hidden
     */
    public void setMapping(Integer mapping) {
        this.mapping = mapping;
    }


    /**
     * @hidden
     */
    public void setRGroupAttachmentOrder(Integer rGroupAttachmentOrder) {
        this.rGroupAttachmentOrder = rGroupAttachmentOrder;
    }

}
