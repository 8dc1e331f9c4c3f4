/*
 * Reports an aromatization error when the molecule has an aromatic bond and dearomatizing a copy
 * of it fails.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Returns {@code true} if the molecule has aromatization error, otherwise returns {@code false}.
 *
 */
public class HasAromatizationErrorFunction extends AbstractMoleculeFunction {

    @Override
    Object evaluate(Molecule mol) throws JepException {
        // Works on a clone so the argument keeps its aromatic bonds; without any aromatic bond,
        // dearomatize is never called.
        Molecule clone = mol.clone();
        return hasAromaticBond(clone) && !clone.dearomatize(1);
    }
    
    private static boolean hasAromaticBond(Molecule mol) {
        for (MolAtom atom : mol.getAtomArray()) {
            if (atom.hasAromaticBond()) {
                return true;
            }
        }
        return false;
    }

}
