/*
 * Raises the first operand to the second after widening both to double; e.g. 2 ^ 0.5 gives about
 * 1.414, while (-8) ^ (1/3.0) gives NaN, since Math.pow rejects a negative base with a non-integer
 * exponent.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractBinaryPureFunction;

/**
 * The power operator {@code ^} on numbers, with Math.pow.
 */
public class PowerFunction extends AbstractBinaryPureFunction {

    public static final PowerFunction INSTANCE = new PowerFunction();

    @Override
    protected Object evaluate(Object param1, Object param2) throws JepException {
        if (param1 instanceof Number && param2 instanceof Number) {
            return Math.pow(((Number) param1).doubleValue(), ((Number) param2).doubleValue());
        }
        throw new JepException("Invalid parameter type");
    }
}
