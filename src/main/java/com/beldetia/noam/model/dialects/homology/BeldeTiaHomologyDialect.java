/*
 * Supplies the BeldeTia spelling of each listed homology for the shared lookup in HomologyDialect,
 * whose constructor calls this method to fill its map. Names are stored in mixed case, but
 * recognition compares ignoring case, so the labels "alkyl" and "ALKYL" both map to ALKYL. Labels
 * need to stay distinct, because recognition returns the first matching entry in enum order.
 */
package com.beldetia.noam.model.dialects.homology;

import java.util.Map;

/**
 * Naming conventions for atom homology of the BeldeTia dialect.
 */
class BeldeTiaHomologyDialect extends HomologyDialect {

  /**
   * Runs from the superclass constructor before this subclass's own fields are set, so it should
   * rely only on the map passed in.
   */
  @Override
  protected void initHomologyNames(Map<Homology, String> homologyNames) {
    homologyNames.put(Homology.ACTINIDE, "Actinide");
    homologyNames.put(Homology.ALKALI_METAL, "AlkaliMetal");
    homologyNames.put(Homology.ALKENYL, "Alkenyl");
    homologyNames.put(Homology.ALKYL, "Alkyl");
    homologyNames.put(Homology.ALKYNYL, "Alkynyl");
    homologyNames.put(Homology.ANY_ATOM, "AnyAtom");
    homologyNames.put(Homology.ANY_GROUP, "AnyGroup");
    homologyNames.put(Homology.ARYL, "Aryl");
    homologyNames.put(Homology.CARBO_CYCLYL, "Carbocyclyl");
    homologyNames.put(Homology.CARBO_ALICYCLYL, "Carboalicyclyl");
    homologyNames.put(Homology.CARBO_ARYL, "Carboaryl");
    homologyNames.put(Homology.CARBON_CHAIN, "CarbonChain");
    homologyNames.put(Homology.CYCLYL, "Cyclyl");
    homologyNames.put(Homology.FUSED_HETERO_ALICYCLYL, "Fusedheteroalicyclyl");
    homologyNames.put(Homology.FUSED_HETERO_ARYL, "Fusedheteroaryl");
    homologyNames.put(Homology.FUSED_HETERO_CYCLYL, "Fusedheterocyclyl");
    homologyNames.put(Homology.HALO_ALKYL, "HaloAlkyl");
    homologyNames.put(Homology.HALOGEN, "Halogen");
    homologyNames.put(Homology.HETERO_ALICYCLYL, "Heteroalicyclyl");
    homologyNames.put(Homology.HETERO_ARYL, "Heteroaryl");
    homologyNames.put(Homology.HETERO_CYCLYL, "Heterocyclyl");
    homologyNames.put(Homology.HETERO_MONO_ALICYCLYL, "Heteromonoalicyclyl");
    homologyNames.put(Homology.HETERO_MONO_ARYL, "Heteromonoaryl");
    homologyNames.put(Homology.HETERO_MONO_CYCLYL, "Heteromonocyclyl");
    homologyNames.put(Homology.HETERO_SUBSTITUTED_ALKYL, "HeteroSubstitutedAlkyl");
    homologyNames.put(Homology.HYDROXY_ALKYL, "HydroxyAlkyl");
    homologyNames.put(Homology.LANTHANIDE, "Lanthanide");
    homologyNames.put(Homology.METAL, "Metal");
    homologyNames.put(Homology.OTHER_METAL, "OtherMetal");
    homologyNames.put(Homology.PROTECTING, "Protecting");
    homologyNames.put(Homology.RING_SEGMENT, "RingSegment");
    homologyNames.put(Homology.TRANSITION_METAL, "TransitionMetal");
    // UNKNOWN is spelled "UnknownGroup", so translate emits and recognize expects that text, not
    // "Unknown".
    homologyNames.put(Homology.UNKNOWN, "UnknownGroup");
  }

}
