/*
 * Clears mappings around listed atoms whose chirality may change after remapping. demap works on a
 * copy of map and unmaps atoms in it. For each listed atom that is still mapped and has three or
 * four mapped neighbours, it briefly unmaps the atom. It then splits the remaining mapped atoms
 * into fragments with FindFrags and keeps the fragments that touch the atom. It sorts them by size
 * and clears whole fragments by rules that depend on these counts. The listed atom itself stays
 * mapped.
 */
package beldetia.marvin.alignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class manages atoms where chirality can change after MCS and remapping.
 */
class NeighborDemapper {

    /**
     * ctab[i] lists the neighbour indices of atom i; it must be as long as map.
     */
    private final int[][] ctab;
    /**
     * map[i] is atom i's mapped partner, or -1 when unmapped; demap reads it but writes only to
     * its clone.
     */
    private final int[] map;
    private final int[] atoms;
    private static final System.Logger logger = System.getLogger(NeighborDemapper.class.getName());

    /**
     * Constructor.
     *
     * @param ctab the ctab
     * @param map the map
     * @param atoms the problematic atoms indices
     */
    NeighborDemapper(final int[][] ctab, final int[] map, final int[] atoms) {
        this.ctab = ctab;
        this.map = map;
        this.atoms = atoms;
        // The checks run after assignment; each listed atom must have three or four neighbours,
        // which the count rules in demap rely on.
        if (ctab.length != map.length) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < atoms.length; i++) {            
            int l = ctab[atoms[i]].length;
            if ((l != 3) && (l != 4)) {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * A fragment around one centre atom: frag is indexed like map, with -1 for atoms outside it,
     * and neighbors holds the centre's neighbours that lie inside it.
     */
    private static class NeighborFragment{
        private final int[] frag;
        private final int atomCount;
        List<Integer> neighbors;
        NeighborFragment(int[] frag, List<Integer> neighbors){
            this.frag = frag;
            int c = 0;
            for(int i : frag){
                if(i > -1){
                    c++;
                }
            }
            this.atomCount = c;
            this.neighbors = neighbors;
        }
        /**
         * Sets ret to -1 at every atom of this fragment, whatever ret held there.
         */
        public void removeMeFrom(int[] ret){
            for(int i = 0; i < frag.length; i++){
                if(frag[i] > -1){
                    ret[i] = -1;
                }
            }
        }
        /**
         * A fragment that holds two or more of the centre's neighbours is treated as cyclic.
         */
        boolean isCyclic(){
            return neighbors.size() > 1;
        }
    }

    private static int getCyclicSize(List<NeighborFragment> frags){
        int count = 0;
        for(NeighborFragment neighborFragment : frags) {
            if (neighborFragment.isCyclic()) {
                count += neighborFragment.atomCount;
            }
        }
        return count;
    }
    private static int getAcyclicSize(List<NeighborFragment> frags){
        int count = 0;
        for(NeighborFragment neighborFragment : frags) {
            if (! neighborFragment.isCyclic()) {
                count += neighborFragment.atomCount;
            }
        }
        return count;
    }
    private static void removeCyclic(List<NeighborFragment> frags, int[] ret){
        for(NeighborFragment neighborFragment : frags) {
            if (neighborFragment.isCyclic()) {
                neighborFragment.removeMeFrom(ret);
            }
        }
    }
    private static void removeACyclic(List<NeighborFragment> frags, int[] ret){
        for(NeighborFragment neighborFragment : frags) {
            if (! neighborFragment.isCyclic()) {
                neighborFragment.removeMeFrom(ret);
            }
        }
    }
    /**
     * Fragments that hold none of the centre's neighbours are dropped.
     */
    private List<NeighborFragment> getFragmentList(List<int[]> frags, int center){
        List<NeighborFragment> ret = new ArrayList<>();
        for(int[] fragment : frags){
            List<Integer> neighbors = new ArrayList<>();
            for(int neighbor : ctab[center]) {
                if (fragment[neighbor] != -1) {
                    neighbors.add(neighbor);
                }
            }
            if(! neighbors.isEmpty()) {
                ret.add(new NeighborFragment(fragment, neighbors));
            }
        }
        return ret;
    }
    private static class FragComparator implements Comparator<NeighborFragment> {
        @Override
        public int compare(NeighborFragment o1, NeighborFragment o2) {
            // Sorts in ascending atom count; Collections.sort is stable, so ties keep the
            // FindFrags order.
            return Integer.compare(o1.atomCount, o2.atomCount);
        }
    }
    /**
     * Counts mapped neighbours in the original map, so earlier demapping inside demap does not
     * lower this count.
     */
    private int mcsNeighborCountOf(int atom){
        int count = 0;
        for(int neigh : ctab[atom]){
            if(map[neigh] != -1){
                count++;
            }
        }
        return count;
    }


    /**
     * the method demaps unstable atoms using heuristics
     *
     * @return int[] the mapping where unstable atoms have been demapped meaning: their map value is -1
     */
    public int[] demap() {
        if(logger.isLoggable(System.Logger.Level.DEBUG)) {
            logger.log(System.Logger.Level.DEBUG, "Atoms with changing chirality (index according to the toAlign molecule):\n" + Arrays.toString(atoms));
        }
        FragComparator fc = new FragComparator();
        int[] ret = map.clone();

        for (int i = 0; i < atoms.length; i++) {                        
            // Skips atoms already cleared by a fragment removed for an earlier listed atom.
            if(ret[atoms[i]] == -1){continue;}
            int mcsNeighborCount = mcsNeighborCountOf(atoms[i]);
            if(mcsNeighborCount < 3){continue;}

            // leave out atom from map
            ret[atoms[i]] = -1;
            // get frags AFTER leaving the atom from map
            FindFrags ff = new FindFrags(ctab, ret);
            // Fragments are found with the centre unmapped so its branches separate; the next step
            // restores it, so the centre itself is never demapped here.
            List<NeighborFragment> frags = getFragmentList(ff.getFragments(), atoms[i]);
            // replace map
            ret[atoms[i]] = map[atoms[i]];

            if(logger.isLoggable(System.Logger.Level.DEBUG)) {
                String message = "Fragment count for " + atoms[i] + " is " + frags.size() + "\n";
                message += "MCS Neighbor count for " + atoms[i] + " is " + mcsNeighborCount;
                logger.log(System.Logger.Level.DEBUG, message);
            }
            // One fragment means every branch stays joined without the centre, so nothing is
            // removed.
            if(frags.size() == 1){
                continue;
            }
            Collections.sort(frags, fc);
            NeighborFragment smallest = frags.get(0);
            NeighborFragment secondSmallest = frags.get(1);
            if(mcsNeighborCount == 4){
                // With four fragments of sizes 1, 2, 5 and 8, the 1- and 2-atom fragments are
                // demapped.
                if(frags.size() == 4){
                    smallest.removeMeFrom(ret);
                    secondSmallest.removeMeFrom(ret);
                }else if(frags.size() == 3){
                    int cyclicSize = getCyclicSize(frags);
                    int aCyclicSize = getAcyclicSize(frags);
                    // For example, a cyclic fragment of 6 atoms against acyclic ones of 2 and 3
                    // gives 6 < 5 false, so both acyclic fragments are removed; a tie also removes
                    // the acyclic side.
                    if(cyclicSize < aCyclicSize){
                        removeCyclic(frags, ret);
                    }
                    else{
                        removeACyclic(frags, ret);
                    }
                }else if(frags.size() == 2){
                    // Only when both fragments are cyclic is the smaller one removed.
                    if(getAcyclicSize(frags) == 0){
                        smallest.removeMeFrom(ret);
                    }
                }
            }else if(mcsNeighborCount == 3){
                // With three mapped neighbours and at least two fragments, only the smallest
                // fragment is removed.
                smallest.removeMeFrom(ret);
            }
        }
        return ret;
    }

}
