/*
 * Builds an atom from either a symbol or an atomic number (never both), or from an explicit
 * element override. doBuild resolves the element and creates the atom through the component
 * factory. It then, in order, applies configurators, sets an alias for unresolved symbols, writes
 * extra properties, sets the location, runs customizers with the document's custom display
 * properties, records the result and stores the atom for lookup by reference id. Hydrogen becomes
 * deuterium or tritium when an isotope configurator is present and the D/T switch is on.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.IsotopeConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

import java.util.Objects;
import java.util.Optional;

public class AtomBuilder
        extends AbstractCustomizableBuilder<Atom> {

    protected String symbol;

    private int atomicNumber;

    private boolean useDT = false;

    private Point location;

    protected String groupReference;

    private PointBuilder locationBuilder;

    private Element elementOverride;

    public AtomBuilder(BuilderContext bc) {
        super(bc);
    }

    /**
     * Rejects a symbol once an atomic number is set; an atomicNumber of 0 means unset.
     */
    public void setSymbol(String symbol) {
        if(0 != atomicNumber) {
            throw new IllegalStateException("Element is already set by atomic number.");
        }
        this.symbol = Objects.requireNonNull(symbol, "Element symbol cannot be null.");
        if(symbol.isBlank()) {
            throw new IllegalStateException("Element symbol cannot be blank.");
        }
    }

    public void setAtomicNumber(int atomicNumber) {
        // Accepts 1 to 118 only, because 0 is the unset marker checked in setSymbol and
        // getElement.
        if(atomicNumber < 1 || atomicNumber > 118) {
            throw new IllegalArgumentException("Element atomic number must be between 1 and 118.");
        }
        if(null != symbol) {
            throw new IllegalStateException("Element is already set through symbol.");
        }
        this.atomicNumber = atomicNumber;
    }

    public void overrideElement(Element element) {
        this.elementOverride = element;
    }

    public void setDTForHydrogenIsotopes(boolean b){
        useDT = b;
    }

    public Point getLocation() {
        // Falls back to Point.ORIGO when no location was set directly; a location builder given
        // through the other overload is not consulted here.
        return this.location == null ? Point.ORIGO : this.location;
    }

    public Optional<Point> getLocationOptionally() {
        return Optional.ofNullable(this.location);
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setLocation(PointBuilder pointBuilder) {
        this.locationBuilder = pointBuilder;
    }

    public void setGroupReference(String referenceId) {
        this.groupReference = referenceId;
    }

    public String getGroupReference() {
        return this.groupReference;
    }


    /**
     * The override wins and skips isotope handling. Otherwise the atomic number takes precedence
     * over the symbol, and a symbol the provider cannot resolve becomes PSEUDO_ATOM. Throws when
     * neither is set.
     */
    public Element getElement() {
        if(null != elementOverride) {
            return elementOverride;
        }
        ElementEnum element;
        ElementEnumValueProvider provider = this.builderContext.getElementEnumValueProvider();
        if(0 != atomicNumber) {
            element = provider.getElementForAtomicNumber(atomicNumber);
        } else if(null != symbol) {
            element = provider.resolveElementBySymbol(symbol)
                .orElse(ElementEnum.PSEUDO_ATOM);
        } else {
            throw new IllegalStateException(
                    "Unspecified element. The symbol or the atomic number has to be set."
            );
        }
        return handleSpecialIsotopes(element);
    }

    @Override
    protected Atom doBuild() {
        Element element = this.getElement();
        Atom atom = this.builderContext.getComponentFactory().createAtom(refId, element);
        configurators.forEach(x -> x.configure(atom));

        // An unresolved symbol is kept as the atom's alias; input that is literally PSEUDO_ATOM's
        // own symbol gets no alias.
        if(null != symbol && ElementEnum.PSEUDO_ATOM.equals(element) &&
                !symbol.equals(ElementEnum.PSEUDO_ATOM.getSymbol())) {
            atom.setAlias(symbol);
        }

        appendExtraProperties(atom);

        // A location builder, when set, replaces any directly set location.
        if (locationBuilder != null) {
            location = locationBuilder.build();
        }

        if (location != null) {
            atom.setLocation(location);
        }

        for (Customizer<? super Atom> customizer : customizers) {
            customizer.customize(atom, this.builderContext.getCustomDisplayProperties());
        }

        this.result = atom;

        this.builderContext.getStorage().storeElement(atom);
        return atom;
    }

    /**
     * Example: hydrogen with an IsotopeConfigurator of value 2 and useDT true becomes DEUTERIUM,
     * and value 3 becomes TRITIUM. Other values, or useDT false, leave HYDROGEN. Only the first
     * IsotopeConfigurator in the list counts.
     */
    private ElementEnum handleSpecialIsotopes(ElementEnum element){
        ElementEnum specialized = element;
        // Map hydrogen isotopes 2 and 3 to deuterium and tritium when enabled
        if(specialized == ElementEnum.HYDROGEN) {
            Optional<IsotopeConfigurator> isotopeConfig = configurators.stream()
                    .filter(IsotopeConfigurator.class::isInstance)
                    .map(IsotopeConfigurator.class::cast)
                    .findFirst();
            if(isotopeConfig.isPresent() && useDT){
                int isotopicNumber = isotopeConfig.get().getValue();

                if( isotopicNumber == 2)
                    specialized = ElementEnum.DEUTERIUM;
                else if( isotopicNumber == 3)
                    specialized = ElementEnum.TRITIUM;
            }
        }
        return specialized;
    }

}
