/*
 * Adds the numbers in arrays, single numbers and collections, recursing into nested collections,
 * and always returns a double.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;

import java.util.Collection;

public class SumFunction extends AbstractUnaryPureFunction {

    private static final long serialVersionUID = -7326684971044088025L;

    @Override
    public Object evaluate(final Object param) throws JepException {
        return addAll(param);
    }

    @SuppressWarnings("unchecked")
    private double addAll(final Object p) throws JepException {
        double sum = 0;
        // NaN is skipped only in double arrays, so [1, NaN, 2] gives 3.0.
        if (p instanceof double[] doubles) {
            for (int i = 0; i < doubles.length; i++) {
                if (!Double.isNaN(doubles [i]))
                    sum += doubles[i];
            }
        } else if (p instanceof int[] ints) {
            for (int i = 0; i < ints.length; i++) {
                sum += ints[i];
            }
        } else if (p instanceof long[] longs) {
            for (int i = 0; i < longs.length; i++) {
                // Each long is converted to double, so very large values may lose precision.
                sum += longs[i];
            }
        } else if (p instanceof Number) {
            sum += ((Number) p).doubleValue();
        } else if (p instanceof Collection) {
            // Each element is summed recursively, so a list holding int[] {1, 2} and Double 3.5
            // gives 6.5. An empty collection gives 0.
            for (Object o : (Collection<Object>) p) {
                sum += addAll(o);
            }
        } else {
            throw new JepException("Array sum query is not implemented for class: "
                                   + (p == null ? null : p.getClass().getName()));
        }

        return sum;
    }
}
