/*
 * Supplies the Thomson short codes for a subset of homologies. Constants not listed, such as ARYL
 * or CYCLYL, have no entry here, so translate returns an empty string for them and recognize never
 * yields them.
 */
package com.beldetia.noam.model.dialects.homology;

import java.util.Map;

/**
 * Naming conventions for atom homology of the Thomson dialect.
 */
class ThomsonHomologyDialect extends HomologyDialect {

  @Override
  protected void initHomologyNames(Map<Homology, String> homologyNames) {
    homologyNames.put(Homology.ACTINIDE, "ACT");
    homologyNames.put(Homology.ALKALI_METAL, "AMX");
    homologyNames.put(Homology.ALKENYL, "CHE");
    homologyNames.put(Homology.ALKYL, "CHK");
    homologyNames.put(Homology.ALKYNYL, "CHY");
    // Matching ignores case, so the label "xx" is also recognised as ANY_GROUP.
    homologyNames.put(Homology.ANY_GROUP, "XX");
    homologyNames.put(Homology.CARBO_ALICYCLYL, "CYC");
    homologyNames.put(Homology.CARBO_ARYL, "ARY");
    homologyNames.put(Homology.FUSED_HETERO_CYCLYL, "HEF");
    homologyNames.put(Homology.HALOGEN, "HAL");
    homologyNames.put(Homology.HETERO_MONO_ALICYCLYL, "HET");
    homologyNames.put(Homology.HETERO_MONO_ARYL, "HEA");
    homologyNames.put(Homology.LANTHANIDE, "LAN");
    homologyNames.put(Homology.METAL, "MX");
    homologyNames.put(Homology.OTHER_METAL, "A35");
    homologyNames.put(Homology.PROTECTING, "PRT");
    homologyNames.put(Homology.TRANSITION_METAL, "TRM");
    homologyNames.put(Homology.UNKNOWN, "UNK");
  }

}
