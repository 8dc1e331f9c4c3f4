package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractBinaryPureFunction;

/**
 * The modulus operator {@code %} on numbers: the remainder of the division, with the sign of the
 * dividend (as Java's {@code %}).
 */
public class ModulusFunction extends AbstractBinaryPureFunction {

    public static final ModulusFunction INSTANCE = new ModulusFunction();

    @Override
    protected Object evaluate(Object param1, Object param2) throws JepException {
        if (param1 instanceof Number && param2 instanceof Number) {
            return ((Number) param1).doubleValue() % ((Number) param2).doubleValue();
        }
        throw new JepException("Invalid parameter type");
    }
}
