package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Returns {@code true} if the argument molecule has at least one radical atom, otherwise returns {@code false}.
 *
 */
public class HasRadicalFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        boolean hasRadical = false;
        for (MolAtom atom : mol.getAtomArray()) {
            // Any non-zero radical count counts. The loop stops at the first hit, and an empty
            // molecule gives false.
            if (atom.getRadicalCount() != 0) {
                hasRadical = true;
                break;
            }
        }
        return hasRadical;
    }

}
