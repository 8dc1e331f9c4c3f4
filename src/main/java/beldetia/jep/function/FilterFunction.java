/*
 * Keeps the atoms for which the inner expression is true. It evaluates the expression once per
 * candidate atom, each time with a fresh atom context on the target molecule, and returns the
 * passing indices as an int array in candidate order.
 */
package beldetia.jep.function;

import beldetia.common.util.IntVector;
import beldetia.jep.ChemExpression;
import beldetia.jep.JepException;
import beldetia.jep.context.AtomContext;
import beldetia.struc.Molecule;

/**
 * Filters atoms of a molecule.
 *
 */
public class FilterFunction extends AtomEvaluatorFunction {

    @Override
    protected Object evaluate(ChemExpression<AtomContext> innerExpression, Molecule target, int[] atoms, Object arg) throws JepException {
        IntVector result = new IntVector();
        // A null atom list means every atom of the target is a candidate, indices 0 to count minus
        // one.
        int size = (atoms != null) ? atoms.length : target.getAtomCount();

        for (int i = 0; i < size; i++) {
            int atom = (atoms != null) ? atoms[i] : i;

            AtomContext innerScope = new AtomContext();
            innerScope.setMolecule(target);
            innerScope.setAtom(atom);
            
            if (innerExpression.evaluateBoolean(innerScope)) {
                result.add(atom);
            }
        }

        return result.toArray();
    }

}
