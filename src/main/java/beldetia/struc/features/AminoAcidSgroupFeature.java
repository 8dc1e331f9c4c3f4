package beldetia.struc.features;

/**
 * Amino acid S-group features.
 */
public enum AminoAcidSgroupFeature {
    ONE_LETTER_NAME,
    THREE_LETTER_NAME;
}
