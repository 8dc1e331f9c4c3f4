package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractUnaryPureFunction;

public class NotFunction extends AbstractUnaryPureFunction {

    public static final NotFunction INSTANCE = new NotFunction();
        
    @Override
    protected Object evaluate(Object param) throws JepException {        
        // Only exactly zero counts as false, so NOT 0.3 and NOT NaN both give FALSE. Booleans are
        // negated directly.
        if (param instanceof Number) {
            int r = (((Number) param).doubleValue() == 0.0) ? 1 : 0;
            return (r == 1) ? TRUE : FALSE;
        }
        if (param instanceof Boolean) {
            int r = (!(Boolean) param) ? 1 : 0;
            return (r == 1) ? TRUE : FALSE;
        }
        throw new JepException("Invalid parameter type: " + param);
    }
}
