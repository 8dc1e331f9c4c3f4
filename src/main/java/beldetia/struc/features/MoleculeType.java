package beldetia.struc.features;

/**
 * Kinds of molecule: plain molecule, Markush (R-group) structure, reaction.
 */
public enum MoleculeType {
    MARKUSH,
    MOLECULE,
    REACTION;
}
