/*
 * Reduces numbers, numeric arrays and nested collections to their maximum, or to their minimum
 * when sign is -1, since then every value is negated before comparison and the result negated
 * back. NaN values and other parameter types are ignored, and with nothing usable the result is
 * NaN.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;

import java.util.Collection;
import java.util.List;

/**
 * Superclass of Min/Max functions: they return the minimum/maximum of the numbers,
 * arrays and collections given as parameters.
 */

abstract public class MinMaxFunction extends AbstractVarargPureFunction
{
    private final double sign;

    public MinMaxFunction(double sign) {
        this.sign = sign;
    }

    /**
     * Taking the extreme of groups of parameters and then of the group results gives the same
     * value.
     */
    @Override
    public boolean associativeVararg() {
        return true;
    }

    @Override
    public final Object evaluate(List<Object> params)
        throws JepException
    {
        double res = Double.NaN;
        for (Object p : params) {
            res = max(p, res);
        }
        res = res * sign;
        return res;
    }

    /**
     * !(res > x) holds while res is NaN, so the first usable value is taken. Example with sign -1
     * and params 3, [1, 4]: res goes -3, then -1, and stays -1, so the result is 1.
     */
    private double max(Object p, double res) {
        if (p instanceof Number) {
            final double x = ((Number)p).doubleValue() * sign;
            if (!Double.isNaN(x) && !(res > x)) {
                return x;
            }
        }
        else if (p instanceof double[]) {
            final double[] doubles = (double[])p;
            for (int i = 0; i < doubles.length; i++) {
                final double x = doubles[i] * sign;
                if (!Double.isNaN(x) && !(res > x)) {
                    res = x;
                }
            }
        }
        else if (p instanceof int[]) {
            final int[] ints = (int[])p;
            for (int i = 0; i < ints.length; i++) {
                final double x = ints[i] * sign;
                if (!Double.isNaN(x) && !(res > x)) {
                    res = x;
                }
            }
        }
        else if (p instanceof long[]) {
            final long[] longs = (long[]) p;
            for (int i = 0; i < longs.length; i++) {
                final double x = longs[i] * sign;
                if (!Double.isNaN(x) && !(res > x)) {
                    res = x;
                }
            }
        }
        else if (p instanceof Collection<?>) {
           // Elements are folded in recursively, so nested lists and arrays count too.
           for (Object o : ((Collection<?>)p)) {
                res = max(o, res);
           }
        }
        return res;
    }
}
