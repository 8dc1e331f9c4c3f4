/*
 * Supplies the dialect table whose names are the spelled-out camel-case forms, one record per
 * HomologyName in the order listed. Because lookups ignore case, "alkyl" and "ALKYL" both resolve
 * to ALKYL, and translating back always yields the primary spelling, e.g. "Alkyl".
 */
package com.beldetia.noam.tools.homology;

import static com.beldetia.noam.model.homology.HomologyName.*;

import java.util.ArrayList;
import java.util.List;

class BeldetiaHomologyDialect extends HomologyDialect {

    @Override
    protected List<Alternatives> getRecords() {
        // A new list is built on each call, so every dialect instance owns its own records.
        List<Alternatives> alternatives = new ArrayList<>();
        alternatives.add(new Alternatives(ACTINIDE, "Actinide"));
        alternatives.add(new Alternatives(ALKALI_METAL, "AlkaliMetal"));
        alternatives.add(new Alternatives(ALKENYL, "Alkenyl"));
        alternatives.add(new Alternatives(ALKYL, "Alkyl"));
        alternatives.add(new Alternatives(ALKYNYL, "Alkynyl"));
        alternatives.add(new Alternatives(ANY_ATOM, "AnyAtom"));
        alternatives.add(new Alternatives(ANY_GROUP, "AnyGroup"));
        alternatives.add(new Alternatives(ARYL, "Aryl"));
        alternatives.add(new Alternatives(CARBO_CYCLYL, "Carbocyclyl"));
        alternatives.add(new Alternatives(CARBO_ALICYCLYL, "Carboalicyclyl"));
        alternatives.add(new Alternatives(CARBO_ARYL, "Carboaryl"));
        // CARBON_CHAIN also accepts "CarbonTree" when recognizing, but translation returns only
        // "CarbonChain".
        alternatives.add(new Alternatives(CARBON_CHAIN, "CarbonChain", "CarbonTree"));
        alternatives.add(new Alternatives(CYCLYL, "Cyclyl"));
        alternatives.add(new Alternatives(FUSED_HETERO_ALICYCLYL, "Fusedheteroalicyclyl"));
        // Both "Heteropolycyclyl" and "Fusedhetero" resolve to FUSED_HETERO_ARYL, while
        // translating it back gives "Fusedheteroaryl".
        alternatives.add(new Alternatives(FUSED_HETERO_ARYL, "Fusedheteroaryl", "Heteropolycyclyl", "Fusedhetero"));
        alternatives.add(new Alternatives(FUSED_HETERO_CYCLYL, "Fusedheterocyclyl"));
        alternatives.add(new Alternatives(HALO_ALKYL, "HaloAlkyl"));
        alternatives.add(new Alternatives(HALOGEN, "Halogen"));
        alternatives.add(new Alternatives(HETERO_ALICYCLYL, "Heteroalicyclyl"));
        alternatives.add(new Alternatives(HETERO_ARYL, "Heteroaryl"));
        alternatives.add(new Alternatives(HETERO_CYCLYL, "Heterocyclyl"));
        alternatives.add(new Alternatives(HETERO_MONO_ALICYCLYL, "Heteromonoalicyclyl"));
        alternatives.add(new Alternatives(HETERO_MONO_ARYL, "Heteromonoaryl"));
        alternatives.add(new Alternatives(HETERO_MONO_CYCLYL, "Heteromonocyclyl"));
        alternatives.add(new Alternatives(HETERO_SUBSTITUTED_ALKYL, "HeteroSubstitutedAlkyl"));
        alternatives.add(new Alternatives(HYDROXY_ALKYL, "HydroxyAlkyl"));
        alternatives.add(new Alternatives(LANTHANIDE, "Lanthanide"));
        alternatives.add(new Alternatives(METAL, "Metal"));
        alternatives.add(new Alternatives(OTHER_METAL, "OtherMetal"));
        alternatives.add(new Alternatives(PROTECTING, "Protecting"));
        alternatives.add(new Alternatives(RING_SEGMENT, "RingSegment"));
        alternatives.add(new Alternatives(TRANSITION_METAL, "TransitionMetal"));
        // The primary name differs from the constant's name, so recognizing "Unknown" finds
        // nothing in this table while "UnknownGroup" gives UNKNOWN.
        alternatives.add(new Alternatives(UNKNOWN, "UnknownGroup"));
        return alternatives;
    }
}
