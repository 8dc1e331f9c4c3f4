package beldetia.standardizer.actions;

import beldetia.standardizer.StandardizerAction;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes explicit hydrogens that their neighbour can hold as implicit ones.
 */
public class RemoveExplicitHydrogensAction extends StandardizerAction {

    /**
     * @param id the identifier
     */
    public RemoveExplicitHydrogensAction(String id) {
        super(id);
    }

    @Override
    public int[] apply(Molecule mol) {
        List<MolAtom> before = new ArrayList<>(mol.atoms());
        mol.implicitizeHydrogens(0);
        return newToOld(before, mol);
    }
}
