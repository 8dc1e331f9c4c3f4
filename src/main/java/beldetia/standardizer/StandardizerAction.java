package beldetia.standardizer;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One step of a standardization, applied in place to a molecule.
 */
public abstract class StandardizerAction {

    private final String id;

    /**
     * @param id the action's identifier in the configuration
     */
    protected StandardizerAction(String id) {
        this.id = id;
    }

    /**
     * @return the identifier
     */
    public String getID() {
        return id;
    }

    /**
     * Applies the action.
     * @param mol the molecule, changed in place
     * @return for each atom after the action the index it had before (-1: new atom)
     */
    public abstract int[] apply(Molecule mol);

    /**
     * @return an error message when the action cannot run as configured, else null
     */
    public String getError() {
        return null;
    }

    /**
     * The index map of an action that keeps the atom objects it does not remove.
     * @param before the atoms before the action
     * @param mol the molecule after it
     * @return new index to old index
     */
    protected static int[] newToOld(List<MolAtom> before, Molecule mol) {
        Map<MolAtom, Integer> index = new IdentityHashMap<>();
        for (int i = 0; i < before.size(); i++) {
            index.put(before.get(i), i);
        }
        int[] map = new int[mol.getAtomCount()];
        for (int i = 0; i < map.length; i++) {
            map[i] = index.getOrDefault(mol.getAtom(i), -1);
        }
        return map;
    }
}
