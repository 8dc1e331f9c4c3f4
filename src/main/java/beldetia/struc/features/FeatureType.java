package beldetia.struc.features;

import beldetia.struc.SgroupType;

/**
 * The groups of features, each with the enum class of its values.
 */
public enum FeatureType {
    /** Atom features. */
    ATOM(AtomFeature.class),
    /** Bond features. */
    BOND(BondFeature.class),
    /** Markush (R-group) features. */
    MARKUSH(RgMoleculeFeature.class),
    /** Molecule features. */
    MOLECULE(MoleculeFeature.class),
    /** Kinds of molecule. */
    MOLECULE_TYPE(MoleculeType.class),
    /** Reaction features. */
    REACTION(ReactionFeature.class),
    /** S-group features. */
    SGROUP(SgroupFeature.class),
    /** S-group types. */
    SGROUP_TYPE(SgroupType.class),
    /** Amino acid S-group features. */
    AMINOACID_SGROUP(AminoAcidSgroupFeature.class),
    /** Data S-group features. */
    DATA_SGROUP(DataSgroupFeature.class),
    /** Multicenter S-group features. */
    MULTICENTER_SGROUP(MulticenterSgroupFeature.class),
    /** Superatom S-group features. */
    SUPERATOM_SGROUP(SuperatomSgroupFeature.class);

    private final Class<? extends Enum<?>> valueClass;

    FeatureType(Class<? extends Enum<?>> valueClass) {
        this.valueClass = valueClass;
    }

    /** @return the enum class of the feature values */
    public Class<? extends Enum<?>> getValueClass() {
        return valueClass;
    }
}
