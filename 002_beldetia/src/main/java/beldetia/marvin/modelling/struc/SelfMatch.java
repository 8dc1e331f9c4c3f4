/*
 * Finds symmetry maps of one molecule onto itself, each an int array that gives, for every atom
 * index, the atom it is mapped to. setMol clones the molecule into a query copy and a target copy
 * and clears all cached state. getResult or findFirst then runs setup, which groups atoms by graph
 * invariant class and builds a visiting route and per-atom candidate lists. Next comes
 * preconditioning, which takes partial maps from RecursiveSymmetryPerception and completes each
 * one by nearest-atom matching after a quaternion superposition. Duplicate completed maps are
 * dropped, and the rest stay cached in maps until setMol is called again.
 */
package beldetia.marvin.modelling.struc;

import beldetia.common.util.IntVector;
import beldetia.formats.MolExporter;
import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.JQuatFit;
import beldetia.marvin.modelling.util.IndexedQuickSort;
import beldetia.struc.DPoint3;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Vector;

public class SelfMatch implements SelfMatchInterface{
        
    private Molecule mol = null;
    private Molecule querryMol = null;
    private Molecule targetMol = null;
    
    /**
     * Invariant class of each query atom. It is computed once per setMol and reused by later setup
     * calls. The class numbers index arrays of size nGrInv, so they must lie in 0..nGrInv-1.
     */
    private int[] grInv = null;
    private int[] grInvT = null;
    private int nGrInv = 0;
    
    /**
     * Order in which preconditioning visits atoms, grouped class by class.
     */
    private int[] route = null;
    /**
     * For each query atom, the target atoms it may be mapped to.
     */
    private IntVector[] potential = null;
    private int pos = 0;
    private int[] map;
    private ArrayList<int[]> result = null;
    
    /**
     * Atoms of each query invariant class, indexed by class number.
     */
    private IntVector[] gi2At = null;
    private int[] current;
    
    private boolean done = false;
    
    private BitSet masses = null;
    
    //graph invariant option
    private final int grInvOpt = 2;
    
    /**
     * Completed, de-duplicated self maps; null until search or findFirst has run.
     */
    private int[][] maps = null;

    /**
     * Builds the class tables, route and candidate lists that preconditioning reads. It returns
     * false only when the route does not cover every atom.
     */
    private boolean setup() {
        int nSize = querryMol.getAtomCount();
        BitSet done = new BitSet();
        if (grInv == null) {
            grInv = new int[nSize];
            nGrInv = querryMol.getGrinv(grInv,grInvOpt);
            grInvT = new int[nSize];
            targetMol.getGrinv(grInvT,grInvOpt);
        }

        int[] nPot = new int[nGrInv];
        gi2At = new IntVector[nGrInv];
        for (int i = 0; i < grInv.length; i++) {
            nPot[grInv[i]]++;
            if (gi2At[grInv[i]] == null) {
                gi2At[grInv[i]] = new IntVector();
            }
            gi2At[grInv[i]].add(i);
        }

        if (nGrInv == querryMol.getAtomCount()) {//no symmetry-equivalent atoms: identity only
            int[] map = new int[querryMol.getAtomCount()];
            for (int i = 0; i < map.length; i++) {
                map[i] = i;
            }
            result = new ArrayList<int[]>();
            result.add(map);

        }

        int[] indx = new int[nPot.length];
        for (int i = 0; i < indx.length; i++) {
            indx[i] = i;
        }

        // Sorts class indices by their member counts in nPot. This order decides which classes the
        // route visits first.
        IndexedQuickSort iqs = new IndexedQuickSort(2, nPot, indx);
        iqs.qsort();

        if (route == null) {
            route = new int[nSize];

            int count = 0;
            // Example: for classes A={0,3}, B={1} and C={2,4}, if the sort yields B, A, C, then
            // route becomes 1, 0, 3, 2, 4.
            for (int i : indx) {
                for (int j : gi2At[i].toArray()) {
                    route[count] = j;
                    count++;
                }
            }
            // Every atom lies in exactly one class, so count differs from the atom count only if
            // the class lists are inconsistent.
            if (count != route.length) {
                System.err.println("Size mismatch in ConfTopologyMatch.setup.");
                return false;
            }
        }
        potential = new IntVector[nSize];
        for (int i = 0; i < route.length; i++) {
            //atom index of other fragment
            potential[route[i]] = gi2At[grInvT[route[i]]];
        }
        current = new int[nSize];
        Arrays.fill(current, -1);

        masses = new BitSet();
        for(int i=0; i < mol.getAtomCount(); i++){
            masses.set(mol.getAtom(i).getMassno());
        }

        return true;
    }
    
    private void preconditioning(){
        Vector<int[]> mapStore = new Vector<int[]>();        
        // Gets its starting partial maps from a fresh mass set, so the mass numbers it assigns
        // start from the molecule's own values.
        RecursiveSymmetryPerception rsp = new RecursiveSymmetryPerception(querryMol.clone(),new BitSet());
        maps = rsp.getMaps();
        
        if(map == null){
            map = new int[querryMol.getAtomCount()];
        }

        for(int i = 0; i < maps.length; i++){
            // map aliases maps[i], so findSpatialLocalMatch fills the stored row in place.
            map = maps[i];
            pos = 0;
            while(pos < route.length){
                int iAt = route[pos];
                // Only atoms that the partial map leaves at -1 are matched spatially. Atoms
                // already set are kept as given.
                if(map[iAt] < 0){
                    int[] pot = potential[iAt].toArray();
                    map = findSpatialLocalMatch(iAt,map,pot);
                    maps[i] = map;
                }
                pos++;
            }
            boolean found = false;
            // Linear scan for an equal map. Identical completions coming from different partial
            // maps are stored once.
            for(int[] stored : mapStore){
                if(Arrays.equals(stored, map)){
                    found = true;
                    break;
                }
            }
            if( !found){                
                mapStore.add(map.clone());
            }
        }
        maps = new int[mapStore.size()][];
        for(int i = 0; i < maps.length; i++){
            maps[i] = mapStore.get(i);
        }
              
    }
    
    /**
     * Completes one atom of a partial map. It superposes the target coordinates onto the query
     * using the pairs that are already mapped, then picks the nearest unused candidate.
     */
    private int[] findSpatialLocalMatch(int iAt, int[] map, int[] pot){
        //align the two molecule to minimize RMSD
        //map array already contains the known atom matches
        //find atom match by minimal spatial distance
        BitSet used = new BitSet();
        for(int i = 0; i < map.length; i++){
            if(map[i] >= 0){
                used.set(map[i]);
            }
        }
        IntVector qList = new IntVector();
        IntVector tList = new IntVector();
        for(int i = 0; i < map.length; i++){
            if(map[i] >= 0){
                qList.add(i);
                tList.add(map[i]);
            }
        }
        
        int[][] pairs = new int[2][];
        pairs[0] = qList.toArray();
        pairs[1] = tList.toArray();
        
        // Rows are indexed by atom number, so both point arrays must be no longer than the map.
        double[][] qCoord = new double[map.length][3];
        double[][] tCoord = new double[map.length][3];
        DPoint3[] points = querryMol.getPoints();
        for(int i = 0; i < points.length; i++){
            qCoord[i][0] = points[i].x;
            qCoord[i][1] = points[i].y;
            qCoord[i][2] = points[i].z;
        }
        
        points = targetMol.getPoints();
        for(int i = 0; i < points.length; i++){
            tCoord[i][0] = points[i].x;
            tCoord[i][1] = points[i].y;
            tCoord[i][2] = points[i].z;
        }
        
        // quatfit uses the mapped pairs to fit the target onto the query, and getFittedCrd
        // overwrites tCoord with the moved target coordinates.
        JQuatFit qf = new JQuatFit(qCoord);
        qf.quatfit(tCoord, pairs);
        qf.getFittedCrd(tCoord);
                
        double dMin = Double.POSITIVE_INFINITY;
        int iMin = -1;
        // The strict < keeps the first candidate when distances tie. If every candidate is already
        // used, iMin stays -1 and used.set(-1) throws IndexOutOfBoundsException.
        for(int i = 0; i < pot.length; i++){
            double d = JLinAlg.VLength(JLinAlg.vectSubtract(qCoord[iAt], tCoord[pot[i]]));
            if(d < dMin && !used.get(pot[i])){
                dMin = d;
                iMin = pot[i];
            }
        }
        used.set(iMin);
        // A preset different value means the walk and the spatial result disagree, so the method
        // stops with an exception.
        if(map[iAt] != -1 && map[iAt] != iMin){
            throw new InvalidParameterException("SelfMatch spatial match error.");
        }
        map[iAt] = iMin;
        
        return map;
    }
    
    /**
     * Clearing route makes the next setup rebuild it.
     */
    private void reset() {
        done = false;
        route = null;
    }

    /**
     * reset clears route before the check, so each call recomputes the maps. Every path returns
     * true, so callers read the maps through getResult. done stays false here, so a later
     * getResult runs search once more.
     */
    @Override
    public boolean findFirst() {
        reset();
        boolean found = false;

        if (route == null) {
            setup();
            preconditioning();
        } else if (maps != null && maps.length > 0) {
            return true;
        }

        return true;
    }

    /**
     * Runs setup and preconditioning once; always returns true.
     */
    private boolean search() {
        
        // Repeated calls after the first one return without recomputing.
        if (done) {
            return done;
        }
        setup();
        preconditioning();        

        done = true;
        return done;
    }

    @Override
    public Molecule getMol() {
        return mol;
    }

    /**
     * Clearing grInv forces setup to recompute invariants for the new molecule.
     */
    @Override
    public void setMol(Molecule mol) {
        this.mol = mol;
        querryMol = mol.clone();
        targetMol = mol.clone();
        route = null;
        result = null;
        maps = null;
        done = false;
        grInv = null;
    }

    /**
     * Returns all self-match maps.
     */
    @Override
    public int[][] getResult() {
        // First request: computes the maps. On any exception it prints the trace, writes both
        // molecule copies to error.mrv in MRV format, and returns null.
        if(maps == null){
            try{
                if(!search()){
                    return null;
                }
                return maps;
            }
            catch(Exception e){
                e.printStackTrace();
                try {
                    
                    try (MolExporter me = new MolExporter("error.mrv", "mrv")) {
                        me.write(querryMol);
                        me.write(targetMol);
                    }                    
                    return null;
                } catch (IOException | IllegalArgumentException ex) {
                    ex.printStackTrace();
                    return null;
                }
            }            
        }
        // Maps exist but came from findFirst, which leaves done false, so they are computed again
        // once.
        if(!done){
            search();
        }
    
        return maps;
    }
}
