package beldetia.struc;

/**
 * The types of S-groups, each with its integer code ({@link Sgroup#getType()}) and the short name
 * used in molfile S-group blocks.
 */
public enum SgroupType {
    /** Generic group. */
    GENERIC(0, "GEN"),
    /** Superatom (abbreviation). */
    SUPERATOM(1, "SUP"),
    /** Multiple group. */
    MULTIPLE(2, "MUL"),
    /** Structure repeating unit. */
    SRU(3, "SRU"),
    /** Monomer. */
    MONOMER(4, "MON"),
    /** Mer. */
    MER(5, "MER"),
    /** Copolymer. */
    COPOLYMER(6, "COP"),
    /** Alternating copolymer. */
    COPOLYMER_ALT(7, "COP"),
    /** Block copolymer. */
    COPOLYMER_BLK(8, "COP"),
    /** Random copolymer. */
    COPOLYMER_RAN(9, "COP"),
    /** Crosslink. */
    CROSSLINK(10, "CRO"),
    /** Graft. */
    GRAFT(11, "GRA"),
    /** Modification. */
    MODIFICATION(12, "MOD"),
    /** Data group. */
    DATA(13, "DAT"),
    /** Multicenter group. */
    MULTICENTER(14, "MCN"),
    /** Any polymer. */
    ANY(15, "ANY"),
    /** Component. */
    COMPONENT(16, "COM"),
    /** Mixture. */
    MIXTURE(17, "MIX"),
    /** Formulation. */
    FORMULATION(18, "FOR"),
    /** Amino acid superatom. */
    AMINOACID(19, "SUP");

    private final int code;
    private final String shortName;

    SgroupType(int code, String shortName) {
        this.code = code;
        this.shortName = shortName;
    }

    /** @return the integer code */
    public int getCode() {
        return code;
    }

    /** @return the short name */
    public String getShortName() {
        return shortName;
    }
}
