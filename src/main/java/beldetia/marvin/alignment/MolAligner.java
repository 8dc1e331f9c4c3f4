package beldetia.marvin.alignment;

import beldetia.calculations.clean.Cleaner;
import beldetia.common.util.IntVector;
import beldetia.license.HasSpecialLicenseRule;
import beldetia.marvin.util.CleanUtil;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;

import com.beldetia.common.annotations.PublicApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@PublicApi
@HasSpecialLicenseRule
public class MolAligner {

    private Molecule patternMol;
    private Molecule targetMol;
    private HitAlignment2D[] align2D;
    private AlignRigidEasy[] align3D;

    private int fragCount;
    private double error;
    private boolean isPattern3D = false;
    private boolean isTarget3D = false;


    private int sgCount;
    private int[] sgStates;
    int[] fragId;
    boolean[] fragRot;
    HashMap<MoleculeGraph, Integer> fragMin;
    MoleculeGraph[] fragParents;


    public MolAligner() {
    }

    public MolAligner(Molecule patternMolecule, Molecule targetMolecule) {
        setPatternMolecule(patternMolecule);
        setTargetMolecule(targetMolecule);
    }

    public void setPatternMolecule(Molecule mol) {
        patternMol = mol;
        isPattern3D = initMol(mol);
    }

    public void setTargetMolecule(Molecule mol) {
        targetMol = mol;
        // S-groups are expanded before initMol and before the fragment count, so that cleaning,
        // atom indices and fragments all see the expanded atoms. The saved states are put back in
        // align().
        saveSgStates();
        isTarget3D = initMol(mol);
        fragCount = mol.getFragCount(1);
    }

    private void saveSgStates() {
        sgCount = targetMol.getSgroupCount();
        sgStates = new int[sgCount];

        for (int sgIndex = 0; sgIndex < sgCount; sgIndex++) {
            sgStates[sgIndex] = targetMol.getSgroup(sgIndex).getXState();
        }
        targetMol.expandSgroups();
    }

    private void restoreSgStates() {
        for (int sgIndex = 0; sgIndex < sgCount; sgIndex++) {
            Sgroup sg = targetMol.getSgroup(sgIndex);
            // A saved state of XSTATE_XC is set by way of XSTATE_X: the group is put into state
            // XSTATE_X first, then into its saved value.
            if (sgStates[sgIndex] == Sgroup.XSTATE_XC) {
                sg.setXState(Sgroup.XSTATE_X);
            }
            sg.setXState(sgStates[sgIndex]);
        }
    }


    /**
     * This changes the molecule passed in. A molecule with no coordinates is cleaned in 2D first.
     * Returns true only for 3D, and throws for any dimension above 3.
     */
    private boolean initMol(Molecule mol) {

        if (mol.getDim() == 0) {
            Cleaner.clean(mol, 2, null);
        }

        int dim = mol.getDim();
        if (dim <= 2) {
            return false;
        }
        if (dim == 3) {
            return true;
        }

        throw new IllegalStateException("Molecule dimension is greater than 3!");
    }


    public double getError() {
        return error;
    }

    /**
     * The error is reset on every call. 3D alignment is used as soon as either molecule is 3D.
     */
    public void calculate(int[] hit) {
        error = 0;
        if (is3D()) {
            calculate3D(hit);
        } else {
            calculate2D(hit);
        }
    }

    private void calculate2D(int[] hit) {
        align2D = new HitAlignment2D[fragCount];
        initFragData(hit);
        // Only fragments that hold at least one valid hit atom get an aligner. The other entries
        // stay null and are skipped in align().
        for (int fragIndex = 0; fragIndex < fragRot.length; fragIndex++) {
            if (fragRot[fragIndex]) {
                align2D[fragIndex] = new HitAlignment2D(patternMol);
                ArrayList<int[]> atomMapList = new ArrayList<>();
                int fragRep = transformFragHit(fragIndex, hit, atomMapList);

                // The rotated molecule is the parent graph of a hit atom of this fragment, so the
                // map indices must be local to that parent.
                align2D[fragIndex].setMoleculeToRotate(targetMol.getAtom(fragRep).getParent());

                try {
                    align2D[fragIndex].align(atomMapList.toArray(new int[0][0]));
                } catch (AlignmentException ex) {
                    // A failed fragment resets the running sum to Double.MAX_VALUE, so any failure
                    // dominates the total error.
                    error = Double.MAX_VALUE;
                }
                error += align2D[fragIndex].rmsd();
            }
        }
    }

    private void calculate3D(int[] hit) {
        align3D = new AlignRigidEasy[fragCount];
        initFragData(hit);

        for (int fragIndex = 0; fragIndex < fragRot.length; fragIndex++) {
            if (fragRot[fragIndex]) {
                align3D[fragIndex] = new AlignRigidEasy();

                align3D[fragIndex].setReference(patternMol);
                ArrayList<int[]> atomMapList = new ArrayList<>();
                int fragRep = transformFragHit(fragIndex, hit, atomMapList);

                align3D[fragIndex].setRotatable(targetMol.getAtom(fragRep).getParent());
                align3D[fragIndex].align(atomMapList.toArray(new int[0][0]));
                error += align3D[fragIndex].rmsd();
            }
        }
    }

    /**
     * Builds pairs of pattern index and fragment-local target index. The local index is the global
     * index minus the first global index of the same parent. For example, if the parent starts at
     * atom 5, hit atom 7 maps to 2. This assumes each parent's atoms are contiguous in the target.
     * Negative or out-of-range hit entries produce no pair. Returns the last matched hit atom, or
     * 0 if none matched.
     */
    private int transformFragHit(int fragIndex, int[] hit, ArrayList<int[]> atomMapList) {
        int[] fragHit = new int[hit.length];
        Arrays.fill(fragHit, -1);
        int fragRep = 0;
        for (int hitIndex = 0; hitIndex < hit.length; hitIndex++) {
            if ((hit[hitIndex] >= 0) && (hit[hitIndex] < fragId.length)) {
                if (fragId[hit[hitIndex]] == fragIndex) {
                    fragHit[hitIndex] = hit[hitIndex] - fragMin.get(fragParents[hit[hitIndex]]);
                    fragRep = hit[hitIndex];
                } else {
                    fragHit[hitIndex] = -1;
                }
            }
        }
        for (int atomIndex = 0; atomIndex < fragHit.length; atomIndex++) {
            if (fragHit[atomIndex] >= 0) {
                atomMapList.add(new int[]{atomIndex, fragHit[atomIndex]});
            }
        }
        return fragRep;
    }

    /**
     * Numbers fragments in the order in which their parent graph first appears while walking the
     * atoms. fCount starts at -1 so the first parent gets id 0. fragMin records the first atom
     * index of each parent.
     */
    private void initFragData(int[] hit) {
        int atomCount = targetMol.getAtomCount();
        fragId = new int[atomCount];
        int fCount = -1;
        fragRot = new boolean[fragCount];
        fragParents = new MoleculeGraph[atomCount];
        fragMin = new HashMap<>();
        for (int atomIndex = 0; atomIndex < atomCount; atomIndex++) {
            fragParents[atomIndex] = targetMol.getAtom(atomIndex).getParent();
            if (!fragMin.containsKey(fragParents[atomIndex])) {
                fragMin.put(fragParents[atomIndex], atomIndex);
                fCount++;
            }
            fragId[atomIndex] = fCount;
        }
        for (int hitIndex = 0; hitIndex < hit.length; hitIndex++) {
            if ((hit[hitIndex] >= 0) && (hit[hitIndex] < fragId.length)) {
                // A fragment is marked for rotation when any valid hit entry falls into it.
                fragRot[fragId[hit[hitIndex]]] = true;
            }
        }
    }

    /**
     * Requires a prior calculate call: the aligner arrays are created there. S-group states are
     * restored only after the rotations are applied.
     */
    public void align() {
        if (is3D()) {
            for (int fragIndex = 0; fragIndex < fragCount; fragIndex++) {
                if (align3D[fragIndex] != null) {
                    align3D[fragIndex].getRotatedMolecule();
                }
            }
        } else {
            for (int fragIndex = 0; fragIndex < fragCount; fragIndex++) {
                if (align2D[fragIndex] != null) {
                    align2D[fragIndex].getRotatedMoleculeAndFlipBonds();
                }
            }
        }
        restoreSgStates();
        CleanUtil.arrangeComponents(targetMol);
    }

    private boolean is3D() {
        return isPattern3D || isTarget3D;
    }

    /**
     * Aligns the target molecule to the pattern molecule, based on the hit between them.
     * The pattern and the target molecule must be set before invoking this method.
     * The hit array is constructed such a way, that its i-th element contains the element
     * in the target molecule array which is mapped to the i-th element of the molecule array.
     *
     * @param hit the matching between the two molecules.
     */

    public void align(int[] hit) {
        calculate(hit);
        align();
    }


    /**
     * Aligns the target molecule to the pattern molecule, based on the hit between them.
     * The hit array is constructed such a way, that its i-th element contains the element
     * in the target molecule array which is mapped to the i-th element of the molecule array.
     *
     * @param pattern the pattern molecule to match with
     * @param target the target molecule to align
     * @param hit the matching between the two molecules
     */

    public static void align(Molecule pattern, Molecule target, int[] hit) {
        // A null hit leaves the target completely untouched, S-groups included.
        if (hit != null) {
            MolAligner aligner = new MolAligner(pattern, target);
            aligner.calculate(hit);
            aligner.align();
        }
    }


    /**
     * Aligns the target molecule to the pattern molecule, based on the hit between them.
     * The hit array is constructed such a way, that its i-th element contains the element
     * in the target molecule array which is mapped to the i-th element of the molecule array.
     * Each entry of the hit array contains an array of mapped atom indexes, which is the possible
     * target atom set that is mapped to the given atom of the pattern. The method calculates the  possible hits based on the pattern structure, to get one hit,
     * that is consistent with the pattern. The alignment methods handles the unused calculated
     * hits to downscale the aligment to the target molecule's fragments.
     *
     * @param pattern the pattern molecule to match with
     * @param target the target molecule to align
     * @param groupHit the matching between the two molecules
     */

    public static void align(Molecule pattern, Molecule target, int[][] groupHit) {
        if (groupHit != null) {
            int[] singleHit = getHitMatchingArray(pattern, target, groupHit);
            align(pattern, target, singleHit);

        }
    }

    /**
     * Produces a hit matching array by listing the mapped atom IDs of the per-row mappings in the query where they persists in the target
     * with most of their neighbors.
     * @param query query molecule
     * @param target volume of candidates to be checked against the query's connection and bond info.
     * @param groupHits multi-layered (per row) mapping, that is an $mX$ matrix,
     *              where $m$ is the atom number in the query molecule,
     *              and $X$ is arbitrary size incl. $0$.
     * @return single-row hit matching array for downstream alignment through {@link #align(Molecule, Molecule, int[]) }
     */
    private static int[] getHitMatchingArray(Molecule query, Molecule target, int[][] groupHits) {
        // Picks one target atom per query row. Empty rows, and rows with only negative entries,
        // give -1. A single entry is taken as is. Among several candidates, the one whose
        // neighbours cover the most query neighbours wins, and ties keep the earliest. For
        // example, with 3 query neighbours and candidate scores 1 and then 3, the second candidate
        // is chosen and the scan stops.
        int[] hitMatchingArray = new int[groupHits.length];

        for (int i = 0; i < groupHits.length; i++) {
            hitMatchingArray[i] = -1;

            if (groupHits[i].length == 0) {
                continue;
            } else if (groupHits[i].length == 1) {
                if (groupHits[i][0] >= 0) {
                    hitMatchingArray[i] = groupHits[i][0];
                }
            } else {
                // get atoms that are connected to i-th atom in query molecule
                int[] expectedNeighbours = getNeighboursIdList(query, i);

                // Starts below zero so a candidate with no neighbour matches still beats having
                // none.
                int maxNeighbourMatchCount = -1;

                // test the j-th hits that fall into the i-th layer of the hit collection
                // j is from 0 to a non-null hit, possibly to all hits in a given layer
                for (int j = 0; j < groupHits[i].length; j++) {
                    if (groupHits[i][j] < 0) {
                        continue;
                    }

                    int neighbourMatchCount = countNeighbours(target, groupHits, i, j, expectedNeighbours);

                    if (neighbourMatchCount > maxNeighbourMatchCount) {
                        // element-wise maximum copy
                        hitMatchingArray[i] = groupHits[i][j];
                        maxNeighbourMatchCount = neighbourMatchCount;
                        // A full match cannot be beaten, so the remaining candidates are not
                        // scored.
                        if (neighbourMatchCount == expectedNeighbours.length) {
                            break;
                        }
                    }
                }
            }
        }
        return hitMatchingArray;
    }

    /**
     * Gets single atom's neighbour IDs
     * @param molecule Input molecule
     * @param atomId ID of the atom for which neighbours are searched
     * @return integer array of the neighbor IDs
     */
    private static int[] getNeighboursIdList(Molecule molecule, int atomId) {
        // Neighbour order follows the atom's bond order. Each entry is the other atom's index in
        // the same molecule.
        MolAtom molAtom = molecule.getAtom(atomId);
        int[] expectedNeighbours = new int[molAtom.getBondCount()];

        for (int i = 0; i < molAtom.getBondCount(); i++) {
            MolBond bond = molAtom.getBond(i);
            MolAtom otherAtom = bond.getOtherAtom(molAtom);
            expectedNeighbours[i] = molecule.indexOf(otherAtom);
        }
        return expectedNeighbours;
    }

    /**
     * Returns how many target molecule's neighbors match a set of query molecule neighbors
     * given the actual target atom.
     * @param target target molecule
     * @param groupHits same input hit (hit collection) as for {@link #getHitMatchingArray(Molecule, Molecule, int[][]) }
     * @param groupHitRow row index of considered actual hit/target atom in the slice of groupHits parameter
     * @param groupHitColumn column index of considered actual hit/target atom in the slice of groupHits parameter
     * @param queryNeighbours neighbor indices of the query atom connecting to the actual query atom
     *
     * @return Integer that shows how many of the according atoms can be found in groupHits
     * for the neighbors of the target atom
     */
    private static int countNeighbours(Molecule target, int[][] groupHits, int groupHitRow, int groupHitColumn, int[] queryNeighbours) {

        // A query neighbour counts once if its candidate row contains any neighbour of this target
        // atom. Matches are not one-to-one, so one target neighbour can satisfy several query
        // neighbours. groupHits needs one row per query atom, because query neighbour indices
        // select its rows.
        int[] targetNeighbours = getNeighboursIdList(target, groupHits[groupHitRow][groupHitColumn]);

        int matchCount = 0;

        for (int i = 0; i < queryNeighbours.length; i++) {
            IntVector projectedQueryNeighbourIds = new IntVector(groupHits[queryNeighbours[i]]);
            boolean foundNeighbour = false;

            for (int j = 0; j < targetNeighbours.length; j++) {
                if (projectedQueryNeighbourIds.contains(targetNeighbours[j])) {
                    foundNeighbour = true;
                    break;
                }
            }
            if (foundNeighbour) {
                matchCount += 1;
            }
        }

        return matchCount;
    }
}
