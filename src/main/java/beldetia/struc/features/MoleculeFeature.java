/*
 * Values of the MOLECULE feature group, as FeatureType.MOLECULE maps them.
 */
package beldetia.struc.features;

/**
 * Molecule features.
 */
public enum MoleculeFeature {
    ABSOLUTE_STEREO,
    HIGHER_ORDER_STEREO,
    NAME,
    PROPERTY;
}
