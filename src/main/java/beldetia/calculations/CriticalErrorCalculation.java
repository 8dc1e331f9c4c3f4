package beldetia.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Tells whether a structure is too inconsistent for the calculations: a valence error, or an atom
 * that is no element (a query, pseudo or R atom).
 */
public final class CriticalErrorCalculation {

    private CriticalErrorCalculation() {
    }

    /**
     * @param mol the molecule
     * @return true on a critical error
     */
    public static boolean calculate(Molecule mol) {
        mol.valenceCheck();
        if (mol.hasValenceError()) {
            return true;
        }
        for (MolAtom atom : mol.atoms()) {
            if (!atom.isElement()) {
                return true;
            }
        }
        return false;
    }
}
