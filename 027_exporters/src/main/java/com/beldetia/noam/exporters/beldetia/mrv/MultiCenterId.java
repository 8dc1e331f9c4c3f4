/*
 * Wraps the reference that identifies a multicenter. A complex coordinate bond is its own
 * reference. For a position variation bond, the reference is worked out from the bond, its atoms
 * and the export context.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;

import java.util.Collection;

/**
 * Represents a {@link Referenceable} pointing to a position variation bracket or complex coordinate bond.
 */
class MultiCenterId {

    private final Referenceable reference;

    MultiCenterId(ComplexCoordinateBond complexCoordinateBond) {
        this.reference = complexCoordinateBond;
    }

    /**
     * The reference is whatever BondLikeExportUtils.getMulticenter returns for these inputs, not
     * the bond itself.
     */
    MultiCenterId(PositionVariationBond positionVariationBond, Collection<Atom> atoms, MrvExporterContext context) {
        this.reference = BondLikeExportUtils.getMulticenter(positionVariationBond, atoms, context);
    }

    Referenceable getReference() {
        return reference;
    }
}
