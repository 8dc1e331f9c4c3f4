/*
 * Builds a '-'-separated string of 1-based atom numbers from parameters that are either 0-based
 * Number indexes or MolAtom objects, walking the parameters in the order EvaluatorUtils.inReverse
 * yields them.
 */
package beldetia.jep.function;

import beldetia.jep.EvaluatorUtils;
import beldetia.jep.JepException;
import beldetia.struc.MolAtom;

import java.util.List;

/**
 * Joins the 1-based indexes of the given atoms (0-based indexes or atom
 * objects) with '-' into a {@link String}.
 *
 */
public class AtomsFunction extends AbstractVarargPureFunction {

    private static final long serialVersionUID = 7842971294067435537L;

    @Override
    public Object evaluate(final List<Object> params) throws JepException {
        final StringBuilder sb = new StringBuilder();
        String str = "";
        for (final Object p : EvaluatorUtils.inReverse(params)) {
            // The separator is empty before the first item and '-' afterwards, so indexes 2 and 4
            // in iteration order give "3-5".
            sb.append(str).append(getIndex(p) + 1);
            str = "-";
        }
        return sb.toString();
    }

    private static int getIndex(final Object p) throws JepException {
        if (p instanceof Number) {
            return ((Number) p).intValue();
        } else if (p instanceof MolAtom) {
            MolAtom atom = (MolAtom) p;
            // A MolAtom is converted to its position in its parent molecule before the 1 is added.
            return atom.getParent().indexOf(atom);
        }
        throw new JepException("Invalid parameter type (should be int or MolAtom): " + p);
    }

}
