/*
 * Builds a coordinate bond from several start atoms to one end atom. Besides the plain
 * constructor, it can take over a bond builder's reference id, end atom and extra properties for a
 * bond that starts at several atoms. validate adds two checks: at least two start ids and a
 * non-blank end id. doBuild resolves the ids, creates the bond, and applies configurators,
 * customizers and extra properties before storing it.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.customizable.customizers.bond.BondStartLocationCustomizer;

import java.util.List;

public class ComplexCoordinateBondBuilder extends BondLikeBuilder<ComplexCoordinateBond> {
    private List<String> startAtomReferenceIds;

    public ComplexCoordinateBondBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public ComplexCoordinateBondBuilder(BondBuilder builder, List<String> startAtomIds, Point atomLocation) {
        super(builder.builderContext);
        this.refId = builder.refId;
        this.endAtomReferenceId = builder.endAtomReferenceId;
        // Shares the same map object, so extra properties added later through either builder show
        // in both. The source builder's configurators, customizers and bond type are not carried
        // over.
        this.extraProperties = builder.extraProperties;
        this.startAtomReferenceIds = startAtomIds;
        if (atomLocation != null) {
            addCustomizer(new BondStartLocationCustomizer(atomLocation));
        }
    }

    public void setStartAtomReferenceIds(List<String> startAtomReferenceIds) {
        this.startAtomReferenceIds = startAtomReferenceIds;
    }

    @Override
    protected void validate() {
        super.validate();
        if (startAtomReferenceIds == null || startAtomReferenceIds.size() < 2) {
            throw new IllegalStateException("Invalid start atoms.");
        }
        if (getEndAtomReferenceId() == null || getEndAtomReferenceId().isBlank()) {
            throw new IllegalStateException("Invalid end atom.");
        }
    }

    @Override
    protected ComplexCoordinateBond doBuild() {
        // Each id must resolve to an Atom; any other element type makes the cast throw
        // ClassCastException.
        List<Atom> startAtoms = startAtomReferenceIds.stream()
                .map(x -> (Atom) builderContext.getStorage().getElement(x))
                .toList();
        Atom endAtom = (Atom) builderContext.getStorage().getElement(endAtomReferenceId);
        var bond = builderContext.getComponentFactory().createComplexCoordinateBond(refId, startAtoms, endAtom);
        this.configurators.forEach(x -> x.configure(bond));
        var cbdp = this.builderContext.getCustomDisplayProperties();
        customizers.forEach(x -> x.customize(bond, cbdp));
        this.appendExtraProperties(bond);
        this.result = bond;
        this.builderContext.getStorage().storeElement(bond);
        return bond;
    }
}
