/*
 * Turns a Boolean into the interface's TRUE or FALSE constant and returns numbers unchanged; any
 * other value, including null, raises JepException.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;

public class BooleanToNumberFunction extends AbstractUnaryPureFunction {

    private static final long serialVersionUID = -1565874019200210188L;

    @Override
    public Object evaluate(final Object param) throws JepException {
        if (param instanceof Boolean) {
            return (Boolean) param ? TRUE : FALSE;
        }
        if (param instanceof Number) {
            return param;
        }
        throw new JepException("Invalid parameter type");
    }

}
