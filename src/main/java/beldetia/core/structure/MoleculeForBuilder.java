package beldetia.core.structure;

/**
 * The structure a sequence builder assembles residue by residue. The default builder's structures
 * are molecules ({@code beldetia.struc.Molecule}).
 */
public interface MoleculeForBuilder {
}
