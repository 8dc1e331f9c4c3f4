/*
 * Builds an int array with one entry per argument, in argument order, e.g. an atom at index 4
 * followed by 7 gives {4, 7}.
 */
package beldetia.jep.function;

import beldetia.jep.EvaluatorUtils;
import beldetia.jep.JepException;
import beldetia.struc.MolAtom;

import java.util.List;

/**
 * Converts the arguments to an integer array.
 *
 */
public class IntArrayFunction extends AbstractVarargPureFunction {

    private static final long serialVersionUID = 8483380322888009127L;

    @Override
    public Object evaluate(List<Object> params) throws JepException {
        int[] array = new int[params.size()];
        
        int i = 0;
        for (Object p : params) {
            // An atom becomes its index in its parent molecule; any other value is converted by
            // EvaluatorUtils.getInt.
            if (p instanceof MolAtom) {
                MolAtom atom = (MolAtom) p;
                array[i] = atom.getParent().indexOf(atom);
            } else {
                array[i] = EvaluatorUtils.getInt(p);
            }
            i++;
        }
        
        return array;
    }

}
