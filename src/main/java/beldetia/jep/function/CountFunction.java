/*
 * Reports how many elements its single argument holds, and returns that count boxed as an Integer
 * rather than as a double.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;

import java.util.Collection;

public class CountFunction extends AbstractUnaryPureFunction {

    private static final long serialVersionUID = -7150481145059624442L;

    @Override
    public Object evaluate(final Object param) throws JepException {
        // Only double, int and long arrays and collections are counted; Object arrays and other
        // types are rejected.
        int length = 0;
        if (param instanceof double[]) {
            length = ((double[]) param).length;
        } else if (param instanceof int[]) {
            length = ((int[]) param).length;
        } else if (param instanceof long[]) {
            length = ((long[]) param).length;
        } else if (param instanceof Collection<?>) {
            // A collection counts through size(), whatever type its elements have.
            length = ((Collection<?>) param).size();
        } else {
            // A null argument also ends up here, and the message then shows null instead of a
            // class name.
            throw new JepException("Array length query is not implemented for class: " + (param == null ? null : param.getClass().getName()));
        }
        return length;
    }

}
