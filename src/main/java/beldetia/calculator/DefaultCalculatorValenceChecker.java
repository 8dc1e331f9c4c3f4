package beldetia.calculator;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

/**
 * The registered {@link CalculatorValenceChecker}: an atom of the first two periods may hold at
 * most one (hydrogen, helium) or four (lithium to neon) electron pairs in bonds, hydrogens and
 * radical electrons. This also catches what the molecule's own check lets pass: a neutral
 * pentavalent nitrogen and charged atoms without valence data.
 */
public class DefaultCalculatorValenceChecker implements CalculatorValenceChecker {

    @Override
    public boolean check(Molecule mol) {
        for (MolAtom atom : mol.atoms()) {
            int atno = atom.getAtno();
            if (atno < 1 || atno > 10) {
                continue;
            }
            int max = PeriodicSystem.getPeriod(atno) == 1 ? 1 : 4;
            if (atom.getBondOrderSum() + atom.getImplicitHcount() + atom.getRadicalCount() > max) {
                return true;
            }
        }
        return false;
    }
}
