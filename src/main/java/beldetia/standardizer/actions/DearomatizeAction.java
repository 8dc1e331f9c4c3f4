package beldetia.standardizer.actions;

import beldetia.standardizer.StandardizerAction;
import beldetia.struc.Molecule;

import java.util.Arrays;

/**
 * Turns aromatic bonds into a Kekulé structure.
 */
public class DearomatizeAction extends StandardizerAction {

    /**
     * @param id the identifier
     */
    public DearomatizeAction(String id) {
        super(id);
    }

    @Override
    public int[] apply(Molecule mol) {
        mol.dearomatize();
        int[] map = new int[mol.getAtomCount()];
        Arrays.setAll(map, i -> i);
        return map;
    }
}
