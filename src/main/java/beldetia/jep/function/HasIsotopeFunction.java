package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Returns {@code true} if the argument molecule has at least one isotope, otherwise returns {@code false}.
 *
 */
public class HasIsotopeFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        boolean hasIsotope = false;
        for (MolAtom atom : mol.getAtomArray()) {
            // A mass number of 0 counts as no isotope. The loop stops at the first hit, and an
            // empty molecule gives false.
            if (atom.getMassno() != 0) {
                hasIsotope = true;
                break;
            }
        }
        return hasIsotope;
    }

}
