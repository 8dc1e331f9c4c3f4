/*
 * Derives atom permutations of a molecule from its graph invariant classes by breaking symmetry
 * recursively. process groups atoms by class. When the classes are not all single atoms and at
 * most three atoms sit alone, it marks each member of the largest class in turn with an unused
 * mass number, recurses on the marked copy and collects the returned rows, each mapping a class
 * index to an atom index. getMaps pairs those rows into atom maps headed by the identity. The
 * shared masses set keeps mass numbers picked at different depths distinct, and resetMass undoes
 * each mark after its branch.
 */
package beldetia.marvin.modelling.struc;

import beldetia.common.util.IntVector;
import beldetia.marvin.modelling.debug.ErrPrint;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Vector;

public class RecursiveSymmetryPerception {
    Molecule mol = null;
    String pointGroupName = "";
    //groups of (object)equivalent atoms
    int[][] equivalents = null;
    /**
     * Rows that map an invariant class index to an atom index, with -1 for classes that have no
     * single atom.
     */
    int[][] singles = null;
    /**
     * Mass numbers already used as marks. Recursive instances share the same set.
     */
    BitSet masses = null;
    /**
     * Original mass numbers, used by resetMass to undo marks.
     */
    int[] oldMassN = null;
    

    //graph invariant option
    private final int grInvOpt = 2;
    
    public RecursiveSymmetryPerception(Molecule m, BitSet masses) {
        mol = m;
        this.masses = masses;
        oldMassN = new int[m.getAtomCount()];
        for(int i = 0; i < oldMassN.length; i++){
            oldMassN[i] = m.getAtom(i).getMassno();
        }
    }

    /**
     * Fills singles, and for symmetric molecules fills equivalents too. It returns early in the
     * two C1 cases.
     */
    private void process() {
        ArrayList<int[]> singleVec = new ArrayList<int[]>();//single mapped counterpart atoms on each symmetry operations
        ArrayList<int[]> singleStore = new ArrayList<int[]>(); 
        int[] grInv = new int[mol.getAtomCount()];
        int nGrInv = mol.getGrinv(grInv,grInvOpt);

        if (nGrInv == grInv.length) {
            pointGroupName = "C1";
            //every atom is in its own invariant class: map each class to its atom
            int[] single = new int[grInv.length];
            for (int i = 0; i < single.length; i++) {
                single[grInv[i]] = i;
            }
            singles = new int[1][];
            singles[0] = single;
            return;
        }

        //atoms in group
        int nEq = 0;
        Vector<IntVector[]> equg = new Vector<IntVector[]>();
        IntVector[] eqg = new IntVector[nGrInv];
        //group members
        for (int i = 0; i < grInv.length; i++) {
            // nEq counts each class once, at the moment its second member arrives.
            if (eqg[grInv[i]] == null) {
                eqg[grInv[i]] = new IntVector();
            } else if (eqg[grInv[i]].size() == 1) {
                nEq++;
            }
            eqg[grInv[i]].add(i);
        }

        equg.add(eqg);

        equivalents = new int[nEq][];
        nEq = 0;
        //convert equivalents to array
        for (int i = 0; i < eqg.length; i++) {
            if (eqg[i].size() > 1) {
                equivalents[nEq] = eqg[i].toArray();
                nEq++;
            }
        }

        IntVector single = new IntVector();
        //atoms alone in their invariant class
        for (int i = 0; i < eqg.length; i++) {
            if (eqg[i].size() == 1) {
                single.add(eqg[i].get(0));
            }
        }
        int[] map = getNullMap(null);
        int[] singleArr = single.toArray();
        for (int i = 0; i < singleArr.length; i++) {
            map[singleArr[i]] = singleArr[i];
        }

        //more than three self-mapped atoms: treat as C1, no further recursion
        if (single.size() > 3) {
            pointGroupName = "C1";
            singleStore.add(map);
            singles = new int[singleStore.size()][];
            //only this single
            for (int i = 0; i < singles.length; i++) {
                singles[i] = singleStore.get(i);
            }
           
            //map each invariant class of a self-mapped atom to that atom
            int[] griSingles = new int[nGrInv];
            // For example, if class 5 holds only atom 7, the row gets entry 5 = 7, and classes
            // with several members stay -1. This class-indexed row replaces the atom-indexed map
            // stored just above.
            griSingles = getNullMap(griSingles);
            for (int i = 0; i < eqg.length; i++) {
                if (eqg[i].size() == 1) {
                    int iAt = eqg[i].get(0);
                    griSingles[grInv[iAt]] = iAt;
                }
            }
            if(singles.length == 1){
                singles[0] = griSingles;
            }
            return;
        }

        //consider only the largest group
        HashMap<Integer, int[][]> mapMap = new HashMap<Integer, int[][]>();
        int mEq = 0;
        int iEq = -1;
        int iNext = -1;
        // Strict > keeps the first of several equally large classes.
        for (int i = 0; i < equivalents.length; i++) {
            if (equivalents[i].length > mEq) {
                mEq = equivalents[i].length;
                iEq = i;
            }
        }
        if (iEq > -1) {
            eqg = new IntVector[equivalents[iEq].length];
            // One clone serves every branch and is handed to each recursion. resetMass restores it
            // after each branch, before the next member is marked.
            Molecule mClone = mol.clone();
            for (int i = 0; i < equivalents[iEq].length; i++) {

               
                if (!single.contains(equivalents[iEq][i])) {//do not consider single mapped atoms 
                    iNext = equivalents[iEq][i];
                }

                if (iNext > -1) {
                    single.clear();
                    // Giving iNext a unique mass number separates it from its equivalents, so the
                    // recursion sees reduced symmetry.
                    setNewMass(mClone, iNext);
                    RecursiveSymmetryPerception rsp = new RecursiveSymmetryPerception(mClone, masses);
                    singles = rsp.getSingles();
                    singleStore.addAll(Arrays.asList(singles));//single mapping items if atom is excluded from group
                    if (mapMap.containsKey(iNext)) {
                        singles = mapMap.get(iNext);
                        for (int j = 0; j < singles.length; j++) {
                            singleStore.add(singles[i]);
                        }
                    }

                    singles = new int[singleStore.size()][];
                    for (int k = 0; k < singles.length; k++) {
                        singles[k] = singleStore.get(k);
                    }
                    // Records the rows collected so far under the marked atom.
                    mapMap.put(iNext, singles);
                    resetMass(mClone, iNext);
                }
            }
        }

        int nKey = mapMap.size();
        int[] eqAtoms = new int[nKey];
        int keyIdx = 0;
        for(int iAt :mapMap.keySet()){
            eqAtoms[keyIdx] = iAt;
            keyIdx++;
        }

        singles = new int[singleStore.size()][];
        for (int i = 0; i < singles.length; i++) {
            singles[i] = singleStore.get(i);
        }

        //output
        if (singleVec.size() > 0) {
            int[][] sComb = new int[singleVec.get(0).length][singleVec.size()];
            for (int i = 0; i < singleVec.size(); i++) {
                int[] sC = singleVec.get(i);
                for (int j = 0; j < singleArr.length; j++) {
                    sComb[j][i] = sC[j];
                }
            }
            for (int i = 0; i < sComb.length; i++) {
                ErrPrint.errPrint(i + ":", sComb[i]);
            }
        }
    }


    /**
     * initialize map array (all values: -1)
     *
     * @param map the map
     * @return map the initialized map
     */
    private int[] getNullMap(int[] map) {
        if (map == null) {
            map = new int[mol.getAtomCount()];
        }
        Arrays.fill(map, -1);
        return map;
    }

    public int[][] getSingles() {
        if (singles == null) {
            process();
        }
        return singles;
    }

    /**
     * Symmetry operations sequence. First operation is the identity, the rest
     * of order is irrelevant.
     *
     * @return operation sequence
     */
    public int[][] getMaps() {
        // Example: with three rows, the array holds 3*2/2+1 = 4 maps, the identity plus one for
        // each row pair. With a single row, only the identity is returned.
        int[][] singles = getSingles();
        if (singles != null) {
            int[][] maps = new int[singles.length * (singles.length - 1) / 2 + 1][];
            for (int i = 0; i < maps.length; i++) {//init map
                maps[i] = getNullMap(null);
            }
            for (int i = 0; i < maps[0].length; i++) {//identity
                maps[0][i] = i;
            }
            int mapIdx = 1;

            for (int i = 0; i < singles.length; i++) {
                for (int j = (i + 1); j < singles.length; j++) {
                    for (int k = 0; k < singles[i].length; k++) {
                        if (singles[i][k] != -1) {
                            // For each class k that is set in row i, the atom of row i is mapped
                            // to the atom of row j. Entries not covered stay -1.
                            maps[mapIdx][singles[i][k]] = singles[j][k];
                        }
                    }
                    mapIdx++;
                }
            }

            return maps;
        } else {
            return null;
        }
    }

    /**
     * Example: an atom with mass 12.011 rounds to 12, so it tries 13, then 14 if 13 is already in
     * masses. The chosen number is reserved in masses.
     */
    private void setNewMass(Molecule m, int iAt) {
        int mass = (int) Math.round(m.getAtom(iAt).getMass());
        mass++;
        while (masses.get(mass)) {
            mass++;
        }

        masses.set(mass);
        m.getAtom(iAt).setMassno(mass);
    }

    /**
     * Frees the mark's mass number for later branches and restores the atom's original value.
     */
    private void resetMass(Molecule m, int iAt) {
        int mass = m.getAtom(iAt).getMassno();
        masses.clear(mass);
        m.getAtom(iAt).setMassno(oldMassN[iAt]);
    }
}
