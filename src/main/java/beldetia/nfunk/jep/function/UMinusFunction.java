/*
 * Negates its single operand by type: numbers are widened to double, complex values get both parts
 * negated, and double arrays are negated element by element into a new array, so the input array
 * is left unchanged.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractUnaryPureFunction;
import beldetia.nfunk.jep.type.Complex;

/**
 * Unary minus: negates a number, a complex number or each element of a double array.
 */
public class UMinusFunction extends AbstractUnaryPureFunction {

    public static final UMinusFunction INSTANCE = new UMinusFunction();

    @Override
    protected Object evaluate(Object param) throws JepException {
        // Any Number, an Integer included, comes back as a Double; e.g. -(3) yields -3.0.
        if (param instanceof Number) {
            return -((Number) param).doubleValue();
        }
        if (param instanceof Complex c) {
            return new Complex(-c.re(), -c.im());
        }
        if (param instanceof double[] a) {
            final double[] r = new double[a.length];
            for (int i = 0; i < a.length; i++) {
                r[i] = -a[i];
            }
            return r;
        }
        // Other types, such as strings or int arrays, are rejected.
        throw new JepException("Invalid parameter type: " + param);
    }
}
