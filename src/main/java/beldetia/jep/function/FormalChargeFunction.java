/*
 * Returns an atom's charge or, when no atom is chosen, the molecule's formal charge. The molecule,
 * index or atom come from the arguments, and the evaluation context supplies the molecule and the
 * atom index when they are not given.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * Calculates the formal charge of the given atom,
 * or the formal charge of the given molecule if an
 * atom is not specified.
 *
 */
public class FormalChargeFunction implements ImmutableFunction {

    @Override
    public int minParameterCount() {
        return 0;
    }

    @Override
    public int maxParameterCount() {
        return 2;
    }

    @Override
    public Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        Molecule mol = null;
        int index = -1;
        MolAtom atom = null;
        
        // Arguments may come in any order; a repeated kind overwrites the earlier one.
        for (Object p : params) {
            if (p instanceof Molecule) {
                mol = (Molecule) p;
            } else if (p instanceof Number) {
                index = ((Number) p).intValue();
            } else if (p instanceof MolAtom) {
                atom = (MolAtom) p;
            } else {
                throw new JepException("Illegal argument: " + p);
            }
        }
        
        if (mol == null) {
            mol = context.molecule();
        }
        
        if (atom == null) {
            // An index of -1, whether passed or left at its initial value, means no index, so the
            // context's current atom is used instead.
            if (index == -1) {
                Integer p = context.atom();
                if (p != null) {
                    index = p.intValue();
                }
            }
            if (index == -1) {
                atom = null;
            } else if (mol != null) {
                // The range is only checked when a molecule is known, e.g. with 3 atoms, index 3
                // throws. With no molecule the index is ignored and UNDECIDED is returned.
                if (index < 0 || index >= mol.getAtomCount()) {
                    throw new JepException("No atom with index: " + index);
                }
                atom = mol.getAtom(index);
            }
        }
        
        if (atom != null) {
            return atom.getCharge();
        }
        if (mol != null) {
            return mol.getFormalCharge();
        }
        return UNDECIDED;
    }
}
