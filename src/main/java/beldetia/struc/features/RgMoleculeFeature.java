package beldetia.struc.features;

/**
 * R-group (Markush) structure features.
 */
public enum RgMoleculeFeature {
    R_GROUP_DEFINITION,
    R_LOGIC;
}
