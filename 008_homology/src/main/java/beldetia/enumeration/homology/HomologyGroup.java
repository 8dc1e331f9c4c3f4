package beldetia.enumeration.homology;

import java.util.Locale;

/**
 * The homology groups (generic atoms of Markush structures). A pseudo atom stands for a group
 * when its alias string is the group's name, in any case, such as "Alkyl" or "Halogen".
 */
public enum HomologyGroup {
    ALKYL("Alkyl", RingTopology.NONE, false),
    ALKENYL("Alkenyl", RingTopology.NONE, false),
    ALKYNYL("Alkynyl", RingTopology.NONE, false),
    CARBON_TREE("CarbonTree", RingTopology.NONE, false),
    CARBON_CHAIN("CarbonChain", RingTopology.NONE, false),
    HETERO_SUBSTITUTED_ALKYL("HeteroSubstitutedAlkyl", RingTopology.NONE, false),
    HALO_ALKYL("HaloAlkyl", RingTopology.NONE, false),
    HYDROXY_ALKYL("HydroxyAlkyl", RingTopology.NONE, false),
    ARYL("Aryl", RingTopology.ANY_RING, false),
    CARBO_ARYL("Carboaryl", RingTopology.ANY_RING, false),
    CARBO_ALICYCLYL("Carboalicyclyl", RingTopology.ANY_RING, false),
    CARBO_CYCLYL("Carbocyclyl", RingTopology.ANY_RING, false),
    CYCLYL("Cyclyl", RingTopology.ANY_RING, false),
    HETERO_ALICYCLYL("Heteroalicyclyl", RingTopology.ANY_RING, false),
    HETERO_ARYL("Heteroaryl", RingTopology.ANY_RING, false),
    HETERO_CYCLYL("Heterocyclyl", RingTopology.ANY_RING, false),
    HETERO_MONO_ALICYCLYL("Heteromonoalicyclyl", RingTopology.MONOCYCLIC, false),
    HETERO_MONO_ARYL("Heteromonoaryl", RingTopology.MONOCYCLIC, false),
    HETERO_MONO_CYCLYL("Heteromonocyclyl", RingTopology.MONOCYCLIC, false),
    FUSED_HETERO_ALICYCLYL("Fusedheteroalicyclyl", RingTopology.FUSED, false),
    FUSED_HETERO_ARYL("Fusedheteroaryl", RingTopology.FUSED, false),
    FUSED_HETERO_CYCLYL("Fusedheterocyclyl", RingTopology.FUSED, false),
    RING_SEGMENT("RingSegment", RingTopology.ANY_RING, false),
    PROTECTING("Protecting", RingTopology.NONE, false),
    ANY_GROUP("AnyGroup", RingTopology.NONE, false),
    UNKNOWN("UnknownGroup", RingTopology.NONE, false),
    ANY_ATOM("AnyAtom", RingTopology.NONE, true),
    HALOGEN("Halogen", RingTopology.NONE, true),
    METAL("Metal", RingTopology.NONE, true),
    ALKALI_METAL("AlkaliMetal", RingTopology.NONE, true),
    OTHER_METAL("OtherMetal", RingTopology.NONE, true),
    TRANSITION_METAL("TransitionMetal", RingTopology.NONE, true),
    LANTHANIDE("Lanthanide", RingTopology.NONE, true),
    ACTINIDE("Actinide", RingTopology.NONE, true);

    /**
     * The rings a group stands for: none (chains and single atoms), monocyclic or fused ones
     * only, or any ring system.
     */
    public enum RingTopology {
        NONE, MONOCYCLIC, FUSED, ANY_RING
    }

    private final String name;
    private final RingTopology ringTopology;
    private final boolean atomic;

    HomologyGroup(String name, RingTopology ringTopology, boolean atomic) {
        this.name = name;
        this.ringTopology = ringTopology;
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
     * @param alias a pseudo atom alias string, or null
     * @return true if the alias names this group
     */
    public boolean is(String alias) {
        return get(alias) == this;
    }

    /**
     * @return the rings the group stands for
     */
    public RingTopology getRingTopolgy() {
        return ringTopology;
    }

    /**
     * @return true if the group stands for a single atom (a halogen, a metal, any atom)
     */
    public boolean isAtomic() {
        return atomic;
    }
}
