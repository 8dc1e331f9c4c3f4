package beldetia.enumeration.homology;

import java.util.Locale;

/**
 * The homology groups (generic atoms of Markush structures). A pseudo atom stands for a group
 * when its alias string is the group's name, in any case, such as "Alkyl" or "Halogen".
 */
public enum HomologyGroup {
    ALKYL("Alkyl", false),
    ALKENYL("Alkenyl", false),
    ALKYNYL("Alkynyl", false),
    CARBON_TREE("CarbonTree", false),
    CARBON_CHAIN("CarbonChain", false),
    HETERO_SUBSTITUTED_ALKYL("HeteroSubstitutedAlkyl", false),
    HALO_ALKYL("HaloAlkyl", false),
    HYDROXY_ALKYL("HydroxyAlkyl", false),
    ARYL("Aryl", false),
    CARBO_ARYL("Carboaryl", false),
    CARBO_ALICYCLYL("Carboalicyclyl", false),
    CARBO_CYCLYL("Carbocyclyl", false),
    CYCLYL("Cyclyl", false),
    HETERO_ALICYCLYL("Heteroalicyclyl", false),
    HETERO_ARYL("Heteroaryl", false),
    HETERO_CYCLYL("Heterocyclyl", false),
    HETERO_MONO_ALICYCLYL("Heteromonoalicyclyl", false),
    HETERO_MONO_ARYL("Heteromonoaryl", false),
    HETERO_MONO_CYCLYL("Heteromonocyclyl", false),
    FUSED_HETERO_ALICYCLYL("Fusedheteroalicyclyl", false),
    FUSED_HETERO_ARYL("Fusedheteroaryl", false),
    FUSED_HETERO_CYCLYL("Fusedheterocyclyl", false),
    RING_SEGMENT("RingSegment", false),
    PROTECTING("Protecting", false),
    ANY_GROUP("AnyGroup", false),
    UNKNOWN("UnknownGroup", false),
    ANY_ATOM("AnyAtom", true),
    HALOGEN("Halogen", true),
    METAL("Metal", true),
    ALKALI_METAL("AlkaliMetal", true),
    OTHER_METAL("OtherMetal", true),
    TRANSITION_METAL("TransitionMetal", true),
    LANTHANIDE("Lanthanide", true),
    ACTINIDE("Actinide", true);

    private final String name;
    private final boolean atomic;

    HomologyGroup(String name, boolean atomic) {
        this.name = name;
        this.atomic = atomic;
    }

    /**
     * @param alias a pseudo atom alias string, or null
     * @return the group the alias names, or null
     */
    public static HomologyGroup get(String alias) {
        if (alias == null) {
            return null;
        }
        String key = alias.trim().toUpperCase(Locale.ROOT);
        for (HomologyGroup g : values()) {
            if (g.name.toUpperCase(Locale.ROOT).equals(key)) {
                return g;
            }
        }
        return null;
    }

    /**
     * @return true if the group stands for a single atom (a halogen, a metal, any atom)
     */
    public boolean isAtomic() {
        return atomic;
    }
}
