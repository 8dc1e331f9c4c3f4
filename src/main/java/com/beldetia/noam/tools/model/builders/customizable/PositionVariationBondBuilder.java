package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.customizers.bond.BondStartLocationCustomizer;

import java.util.ArrayList;
import java.util.List;

/**
 * A bond that runs from one of several start atoms (a substituent at one of several ring
 * positions) to a single end atom. The atoms are looked up in the storage by their reference ids.
 */
public class PositionVariationBondBuilder extends BondLikeBuilder<PositionVariationBond> {

    private final List<String> startAtomReferenceIds;

    /**
     * Takes over refId, the end atom id, the bond type and extraProperties from a plain
     * BondBuilder. The same extraProperties object is assigned, not copied. A null atomLocation
     * adds no start-location customizer.
     */
    public PositionVariationBondBuilder(BondBuilder builder, List<String> startAtomIds, Point atomLocation) {
        super(builder.builderContext);
        this.refId = builder.refId;
        this.endAtomReferenceId = builder.endAtomReferenceId;
        this.type = builder.type;
        this.extraProperties = builder.extraProperties;
        this.startAtomReferenceIds = new ArrayList<>(startAtomIds);
        if (atomLocation != null) {
            addCustomizer(new BondStartLocationCustomizer(atomLocation));
        }
    }

    public List<String> getStartAtomReferenceIds() {
        return startAtomReferenceIds;
    }

    /**
     * {@return the end atom's reference id as a list, empty while unset}
     */
    public List<String> getEndAtomReferenceIds() {
        return endAtomReferenceId == null ? List.of() : List.of(endAtomReferenceId);
    }

    @Override
    protected void validate() {
        super.validate();
        if (startAtomReferenceIds.isEmpty()) {
            throw new IllegalStateException("Invalid start atoms.");
        }
        if (endAtomReferenceId == null || endAtomReferenceId.isBlank()) {
            throw new IllegalStateException("Invalid end atom.");
        }
    }

    /**
     * Configurators run before customizers; a bond without a type is single. The bond is stored
     * once its extra properties are appended.
     */
    @Override
    protected PositionVariationBond doBuild() {
        List<Atom> start = startAtomReferenceIds.stream()
                .map(id -> builderContext.getStorage().getElement(id, Atom.class))
                .toList();
        Atom end = builderContext.getStorage().getElement(endAtomReferenceId, Atom.class);
        PositionVariationBond bond = builderContext.getComponentFactory().createPositionVariationBond(
                refId, start, List.of(end), type == null ? BondType.SINGLE : type);
        configurators.forEach(x -> x.configure(bond));
        var displayProperties = builderContext.getCustomDisplayProperties();
        customizers.forEach(x -> x.customize(bond, displayProperties));
        appendExtraProperties(bond);
        result = bond;
        builderContext.getStorage().storeElement(bond);
        return bond;
    }
}
