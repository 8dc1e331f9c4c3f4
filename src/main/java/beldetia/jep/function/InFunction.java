/*
 * Tests whether an atom index occurs in an int array or a collection. The index comes from an atom
 * argument's position in its parent, else from a number argument, else from the context's current
 * atom.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.struc.MolAtom;

import java.util.Collection;
import java.util.List;

/**
 * Determines whether the given atom's index is in the given array or not.
 *
 */
public class InFunction implements ImmutableFunction {

    @Override
    public int minParameterCount() {
        return 1;
    }

    @Override
    public int maxParameterCount() {
        return 2;
    }

    @Override
    public Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        Integer index = null;
        MolAtom atom = null;
        int[] array = null;
        Collection<?> coll = null;
        
        // Arguments may come in any order; a repeated kind overwrites the earlier one.
        for (Object p : params) {
            if (p instanceof int[]) {
                array = (int[]) p;
            } else if (p instanceof Collection) {
                coll = (Collection<?>) p;
            } else if (p instanceof Number) {
                index = ((Number) p).intValue();
            } else if (p instanceof MolAtom) {
                atom = (MolAtom) p;
            } else {
                throw new JepException("Illegal argument: " + p);
            }
        }
        
        if (array == null && coll == null) {
            throw new JepException("Array parameter is missing.");
        }
        
        if (atom != null) {
            index = atom.getParent().indexOf(atom);
        }
        
        if (index == null) {
            index = context.atom();
            if (index == null) {
                throw new JepException("Atom index parameter is missing.");
            }
        }
        
        // A collection takes precedence over an array when both are given, and contains matches by
        // equals against the boxed Integer.
        if (coll != null) {
            return coll.contains(index) ? ImmutableFunction.TRUE : ImmutableFunction.FALSE;
        }
         
        // Linear scan, e.g. index 2 in {0, 2, 5} returns TRUE at i = 1.
        for (int i = 0; i < array.length; i++) {
            if (index == array[i]) {
                return ImmutableFunction.TRUE;
            }
        }
        return ImmutableFunction.FALSE;
    }

}
