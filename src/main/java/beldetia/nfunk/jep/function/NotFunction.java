package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractUnaryPureFunction;

public class NotFunction extends AbstractUnaryPureFunction {

    public static final NotFunction INSTANCE = new NotFunction();
        
    @Override
    protected Object evaluate(Object param) throws JepException {        
        // Numbers count as true only above 0.5, as in AND, OR and evaluateBoolean, so NOT 0.3 gives
        // TRUE and NOT 0.6 gives FALSE. Booleans are negated directly.
        if (param instanceof Number) {
            int r = (((Number) param).doubleValue() > 0.5) ? 0 : 1;
            return (r == 1) ? TRUE : FALSE;
        }
        if (param instanceof Boolean) {
            int r = (!(Boolean) param) ? 1 : 0;
            return (r == 1) ? TRUE : FALSE;
        }
        throw new JepException("Invalid parameter type: " + param);
    }
}
