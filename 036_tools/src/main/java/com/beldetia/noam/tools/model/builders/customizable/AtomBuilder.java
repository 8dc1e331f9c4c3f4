/*
 * Builds an Atom whose element comes from an override, an atomic number or a symbol, with the
 * number and symbol setters rejecting each other. doBuild resolves the element, has the component
 * factory create the atom, then runs the configurators. It sets an alias for unknown symbols,
 * copies extra properties, sets the location and runs the customizers. Finally it records result
 * and stores the atom in the context's storage. Hydrogen becomes deuterium or tritium only when
 * the DT flag is on and an IsotopeConfigurator reports 2 or 3.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.IsotopeConfigurator;

import java.util.Objects;
import java.util.Optional;

public class AtomBuilder extends AbstractCustomizableBuilder<Atom> {

    protected String symbol;
    /**
     * Zero means unset; set values are in 1..118.
     */
    private int atomicNumber;
    private boolean useDT = false; // use tritium and deuterium when hydrogen isotope
    private Point location;
    protected String groupReference;
    private PointBuilder locationBuilder;
    private Element elementOverride;

    public AtomBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void setSymbol(String symbol) {
        // Once an atomic number is set, any symbol is rejected. A null symbol throws
        // NullPointerException, and a blank one throws IllegalStateException.
        if (0 != atomicNumber) {
            throw new IllegalStateException("Element is already set by atomic number.");
        }

        this.symbol = Objects.requireNonNull(symbol, "Element symbol cannot be null.");
        if (symbol.isBlank()) {
            throw new IllegalStateException("Element symbol cannot be blank.");
        }
    }

    public void setAtomicNumber(int atomicNumber) {
        // The range is checked before the conflict with an existing symbol.
        if (atomicNumber < 1 || atomicNumber > 118) {
            throw new IllegalArgumentException("Element atomic number must be between 1 and 118.");
        }

        if (null != symbol) {
            throw new IllegalStateException("Element is already set through symbol.");
        }
        this.atomicNumber = atomicNumber;
    }

    public void overrideElement(Element element) {
        // An override makes getElement skip the number and symbol lookup and isotope handling.
        elementOverride = element;
    }

    /**
     * Set that hydrogen isotopes are handled as tritium or deuterium.
     *
     * @param value true - use T-D
     */
    public void setDTForHydrogenIsotopes(boolean value) {
        useDT = value;
    }

    /**
     * Get location (default x=0 and y=0)
     *
     * @return the location
     */
    public Point getLocation() {
        // Only the plain point is considered here; a PointBuilder set through the other setter is
        // applied in doBuild.
        return (location == null) ? Point.ORIGO : location;
    }

    public Optional<Point> getLocationOptionally() {
        return Optional.ofNullable(location);
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setLocation(final PointBuilder location) {
        // At build time this builder's point replaces any point given to the other setter.
        this.locationBuilder = location;
    }

    public void setGroupReference(String referenceId) {
        this.groupReference = referenceId;
    }

    public String getGroupReference() {
        return groupReference;
    }

    public Element getElement() {
        if (null != elementOverride) {
            return elementOverride;
        }

        ElementEnumValueProvider provider = builderContext.getElementEnumValueProvider();

        ElementEnum element;
        if (0 != atomicNumber) {
            element = provider.getElementForAtomicNumber(atomicNumber);
        } else if (null != symbol) {
            // Unknown symbols fall back to PSEUDO_ATOM rather than failing.
            element = (ElementEnum) provider.resolveElementBySymbol(symbol).orElse(ElementEnum.PSEUDO_ATOM);
        } else {
            throw new IllegalStateException("Unspecified element. The symbol or the atomic number has to be set.");
        }

        return handleSpecialIsotopes(element);
    }

    @Override
    Atom doBuild() {
        Element element = getElement();

        Atom atom = builderContext.getComponentFactory().createAtom(this.refId, element);

        // The element is already chosen, so an IsotopeConfigurator affects it through
        // handleSpecialIsotopes before configure runs.
        configurators.forEach(x -> x.configure(atom));

        // handling alias of custom / unknown (pseudo) atom
        if ((null != symbol) && ElementEnum.PSEUDO_ATOM.equals(element)
                && !symbol.equals(ElementEnum.PSEUDO_ATOM.getSymbol())) {
            atom.setAlias(symbol);
        }

        appendExtraProperties(atom);

        if (locationBuilder != null) {
            // The built point overwrites the location field.
            location = locationBuilder.build();
        }

        if (location != null) {
            atom.setLocation(location);
        }

        customizers.forEach(x -> x.customize(atom, builderContext.getCustomDisplayProperties()));

        // Setting result makes a later build() fail in validate.
        result = atom;
        builderContext.getStorage().storeElement(atom);

        return atom;
    }

    /**
     * Example: with the DT flag on, an isotope value of 2 gives DEUTERIUM and 3 gives TRITIUM. Any
     * other value, the flag off, or no IsotopeConfigurator keeps HYDROGEN. Only the first
     * IsotopeConfigurator is read.
     */
    private ElementEnum handleSpecialIsotopes(ElementEnum element) {
        ElementEnum specialized = element;
        if (specialized == ElementEnum.HYDROGEN) {
            Optional<IsotopeConfigurator> isotopeConfig = configurators.stream()
                    .filter(IsotopeConfigurator.class::isInstance)
                    .map(IsotopeConfigurator.class::cast)
                    .findFirst();
            if (isotopeConfig.isPresent() && useDT) {
                int isotopicNumber = isotopeConfig.get().getValue();
                if (isotopicNumber == 2) {
                    specialized = ElementEnum.DEUTERIUM;
                } else if (isotopicNumber == 3) {
                    specialized = ElementEnum.TRITIUM;
                }
            }
        }
        return specialized;
    }

}
