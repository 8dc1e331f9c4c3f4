/*
 * Enumerates self-matches by running a VF2 substructure search that uses clones of the same
 * molecule as both query and target. setMol must come before findFirst or getResult, because the
 * searcher has no query or target until then.
 */
package beldetia.marvin.modelling.struc;

import beldetia.struc.Molecule;

import com.beldetia.search.vf2.Vf2Search;

import java.util.List;

/**
 * Self match using VF2 substructure search of the molecule on itself.
 */
public class SelfMatchWithSss implements SelfMatchInterface{
        
    Vf2Search sss = null;
    Molecule mol = null;
    boolean firstCall = true;
    boolean hasFirst = true;
    public SelfMatchWithSss() {
        if(sss == null){
            sss = new Vf2Search();
        }
    }
    

    @Override
    public boolean findFirst() {
        // Only the first call after setMol records whether any hit exists. Later calls just ask
        // the searcher again.
        if(firstCall){
            hasFirst = sss.hasNextHit();
            firstCall = false;
        }

        return sss.hasNextHit();
    }

    @Override
    public Molecule getMol() {
        return mol.clone();
    }

    @Override
    public void setMol(Molecule mol) {
        sss.setQuery(mol.clone());
        sss.setTarget(mol.clone());
        this.mol = mol.clone();
        firstCall = true;
    }
    

    /**
     * Returns all hits as atom maps.
     */
    @Override
    public int[][] getResult() {
        List<int[]> resList = sss.findAllHits();
        int[][] results = new int[resList.size()][];
        resList.toArray(results);
        return results;
    }
}
