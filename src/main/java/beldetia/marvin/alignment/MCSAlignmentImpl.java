/*
 * Superimposes 3D molecules onto a fixed 3D reference using maximum common substructure mappings.
 * The constructor takes the reference from the given AlignRigidEasy and rejects a null or non-3D
 * reference. align enumerates MCS mappings, runs a rigid alignment for each one on the shared
 * AlignRigidEasy instance, and keeps the result with the lowest RMSD. Each call therefore changes
 * the state of that instance.
 */
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class MCSAlignmentImpl implements MCSAlignment {
    
    /**
     * Passed to MCS as its count argument.
     */
    private static final int DEFAULT_MAX_COUNT = 10;
    
    private final Molecule reference;
    private final AlignRigidEasy alignment;

    MCSAlignmentImpl(AlignRigidEasy align) {
        this.reference = align.getReference();
        Objects.requireNonNull(reference, "Reference molecule should not be null.");
        if (reference.getDim() != 3)
            throw new IllegalArgumentException("Input reference molecule should be in 3D.");
        
        this.alignment = align;
    }

    @Override
    public Molecule getReferenceMolecule() {
        return reference;
    }

    @Override
    public MCSAlignmentResult align(Molecule mol) {
        if (mol.getDim() != 3)
            throw new IllegalArgumentException("Input rotatable molecule should be in 3D.");

        alignment.setRotatable(mol);
        // Returns null when MCS yields no mapping. The strict comparison keeps the first of
        // several equal RMSDs.
        double bestRmsd = Double.POSITIVE_INFINITY;
        MCSAlignmentResult result = null;
        Iterable<MCSResult> mcsResults = new MCS(reference, mol, DEFAULT_MAX_COUNT).create();
        for (MCSResult mcs : mcsResults) {
            int[] map = mcs.getAtomMapping();
            alignment.align(mapToIndex(map));
            if (alignment.rmsd() < bestRmsd) {
                bestRmsd = alignment.rmsd();
                result = new MCSAlignmentResultImpl(
                        alignment.rmsd(),
                        alignment.getRotatedMolecule(),
                        map,
                        alignment.getReferenceAndRotatedFused());
            }
        }
        return result;
    }
    
    /**
     * Turns a mapping array into index pairs, skipping negative entries. For example, {2, -1, 0}
     * becomes {{0, 2}, {2, 0}}.
     */
    private static int[][] mapToIndex(int[] map) {
        List<int[]> index = new ArrayList<>();
        for (int i = 0; i < map.length; i++)
            if (map[i] > -1)
                index.add(new int[]{i, map[i]});
        int[][] indexArray = new int[index.size()][];
        for (int i=0; i < indexArray.length; i++)
            indexArray[i] = index.get(i);
        return index.toArray(new int[index.size()][]);
    }

}
