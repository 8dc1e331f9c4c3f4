/*
 * Values of the SGROUP group, whose value class FeatureType.SGROUP returns.
 */
package beldetia.struc.features;

/**
 * S-group features.
 */
public enum SgroupFeature {
    SRU_CONNECTIVITY,
    TITLE,
    MULTIPLE_MULTIPLIER,
    SRU_BOND_CONNECTION,
    SRU_CROSSING_BONDS,
    SRU_CORRESPONDENCE,
    SRU_FLIP;
}
