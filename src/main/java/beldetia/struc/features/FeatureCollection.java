package beldetia.struc.features;

import beldetia.struc.SgroupType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * A set of features by feature group: the features a molecule uses or a format supports.
 * The getters return the live sets.
 */
public class FeatureCollection {

    private final Map<FeatureType, EnumSet<?>> features = new EnumMap<>(FeatureType.class);

    /** Creates an empty collection. */
    public FeatureCollection() {
    }

    /**
     * Creates a copy of a collection.
     * @param other the collection to copy
     */
    public FeatureCollection(FeatureCollection other) {
        for (Map.Entry<FeatureType, EnumSet<?>> e : other.features.entrySet()) {
            features.put(e.getKey(), e.getValue().clone());
        }
    }

    /**
     * Sets the features of a group (a copy of the set is kept).
     * @param type the group
     * @param set the features
     * @param <E> the feature enum
     */
    public <E extends Enum<E>> void put(FeatureType type, EnumSet<E> set) {
        if (!set.isEmpty() && set.iterator().next().getDeclaringClass() != type.getValueClass()) {
            throw new IllegalArgumentException(type + " takes " + type.getValueClass().getSimpleName() + " values");
        }
        features.put(type, set.clone());
    }

    /**
     * Returns the features of a group.
     * @param type the group
     * @param cls the feature enum class
     * @param <E> the feature enum
     * @return the live set (created empty if missing)
     */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> EnumSet<E> get(FeatureType type, Class<E> cls) {
        return (EnumSet<E>) features.computeIfAbsent(type, t -> EnumSet.noneOf(cls));
    }

    /**
     * Adds all features of another collection.
     * @param other the other collection
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void merge(FeatureCollection other) {
        for (Map.Entry<FeatureType, EnumSet<?>> e : other.features.entrySet()) {
            EnumSet mine = features.get(e.getKey());
            if (mine == null) {
                features.put(e.getKey(), e.getValue().clone());
            } else {
                mine.addAll(e.getValue());
            }
        }
    }

    /**
     * Removes the features of another collection from this one.
     * @param other the other collection
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void removeAll(FeatureCollection other) {
        for (Map.Entry<FeatureType, EnumSet<?>> e : other.features.entrySet()) {
            EnumSet mine = features.get(e.getKey());
            if (mine != null) {
                mine.removeAll(e.getValue());
            }
        }
    }

    /** @return the atom features */
    public EnumSet<AtomFeature> getAtomFeatures() {
        return get(FeatureType.ATOM, AtomFeature.class);
    }

    /** @param s the atom features */
    public void setAtomFeatures(EnumSet<AtomFeature> s) {
        put(FeatureType.ATOM, s);
    }

    /** @return the bond features */
    public EnumSet<BondFeature> getBondFeatures() {
        return get(FeatureType.BOND, BondFeature.class);
    }

    /** @param s the bond features */
    public void setBondFeatures(EnumSet<BondFeature> s) {
        put(FeatureType.BOND, s);
    }

    /** @return the molecule features */
    public EnumSet<MoleculeFeature> getMoleculeFeatures() {
        return get(FeatureType.MOLECULE, MoleculeFeature.class);
    }

    /** @param s the molecule features */
    public void setMoleculeFeatures(EnumSet<MoleculeFeature> s) {
        put(FeatureType.MOLECULE, s);
    }

    /** @return the kinds of molecule */
    public EnumSet<MoleculeType> getMoleculeTypes() {
        return get(FeatureType.MOLECULE_TYPE, MoleculeType.class);
    }

    /** @param s the kinds of molecule */
    public void setMoleculeTypes(EnumSet<MoleculeType> s) {
        put(FeatureType.MOLECULE_TYPE, s);
    }

    /** @return the reaction features */
    public EnumSet<ReactionFeature> getReactionFeatures() {
        return get(FeatureType.REACTION, ReactionFeature.class);
    }

    /** @param s the reaction features */
    public void setReactionFeatures(EnumSet<ReactionFeature> s) {
        put(FeatureType.REACTION, s);
    }

    /** @param s the S-group features */
    public void setSgroupFeatures(EnumSet<SgroupFeature> s) {
        put(FeatureType.SGROUP, s);
    }

    /** @param s the S-group types */
    public void setSgroupTypes(EnumSet<SgroupType> s) {
        put(FeatureType.SGROUP_TYPE, s);
    }

    /** @param s the amino acid S-group features */
    public void setAminoAcidSgroupFeatures(EnumSet<AminoAcidSgroupFeature> s) {
        put(FeatureType.AMINOACID_SGROUP, s);
    }

    /** @param s the data S-group features */
    public void setDataSgroupFeatures(EnumSet<DataSgroupFeature> s) {
        put(FeatureType.DATA_SGROUP, s);
    }

    /** @param s the superatom S-group features */
    public void setSuperatomSgroupFeatures(EnumSet<SuperatomSgroupFeature> s) {
        put(FeatureType.SUPERATOM_SGROUP, s);
    }

    /** @param s the multicenter S-group features */
    public void setMulticenterFeatures(EnumSet<MulticenterSgroupFeature> s) {
        put(FeatureType.MULTICENTER_SGROUP, s);
    }

    @Override
    public String toString() {
        return features.toString();
    }
}
