/*
 * Computes the absolute value of one operand: any Number gives a Double, a Complex is handed to
 * its own abs method, and any other type, null included, raises JepException.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractUnaryPureFunction;
import beldetia.nfunk.jep.type.Complex;

public class AbsFunction extends AbstractUnaryPureFunction {

    public static final AbsFunction INSTANCE = new AbsFunction();
    
    @Override
    public Object evaluate(Object param) throws JepException {
        if (param instanceof Number) {
            return Math.abs(((Number) param).doubleValue());
        }
        if (param instanceof Complex) {
            return ((Complex) param).abs();
        }
        throw new JepException("Invalid parameter type");
    }
}
