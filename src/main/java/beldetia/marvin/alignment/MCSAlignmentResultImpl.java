/*
 * Holds one alignment result in final fields that are set once by the constructor. atomMapping
 * returns a copy of the mapping array, so callers cannot change the stored one. Both molecules are
 * returned as they were stored.
 */
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

/**
 * The outcome of one MCS alignment: RMSD, the moved molecule, the mapping and the fused overlay.
 */
class MCSAlignmentResultImpl implements MCSAlignmentResult {

    private final double rmsd;
    private final Molecule rotated;
    private final int[] mapping;
    private final Molecule fused;

    /**
     * mapping must not be null, because atomMapping clones it.
     */
    MCSAlignmentResultImpl(double rmsd, Molecule rotated, int[] mapping, Molecule fused) {
        this.rmsd = rmsd;
        this.rotated = rotated;
        this.mapping = mapping;
        this.fused = fused;
    }

    @Override
    public double rmsd() {
        return rmsd;
    }

    @Override
    public Molecule rotatedMolecule() {
        return rotated;
    }

    @Override
    public int[] atomMapping() {
        return mapping.clone();
    }

    @Override
    public Molecule rotatedAndReferenceFused() {
        return fused;
    }
}
