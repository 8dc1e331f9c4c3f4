/*
 * Chooses the reference for the multicenter end of a position-variation bond.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;

import java.util.Collection;
import java.util.stream.Collectors;

class BondLikeExportUtils {

    static Referenceable getMulticenter(PositionVariationBond bond,
                                        Collection<Atom> multiCenterAtoms,
                                        MrvExporterContext context) {
        if (multiCenterAtoms.size() == 1) {
            return multiCenterAtoms.iterator().next();
        }

        String bondId = context.getBondIndex(bond);

        // For several atoms, returns a reference whose id is the bond index followed by the atom
        // indices sorted as strings and joined by "_". For example, bond "b" with atoms "a3" and
        // "a1" gives "b_a1_a3".
        return () -> bondId + "_" + multiCenterAtoms.stream().map(context::getAtomIndex).sorted()
                .collect(Collectors.joining("_"));
    }

}
