package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;

import java.util.List;

public class ArrayAccessFunction implements ImmutableFunction {

    public static final ArrayAccessFunction INSTANCE = new ArrayAccessFunction();

    /**
     * Returns the min number of arguments expected by this function.
     * @return the min number of parameters expected
     *
     */
    @Override
    public int minParameterCount() {
        return 2;
    }

    /**
     * Returns the max number of arguments expected by this function. -1 means
     * the function is variadic.
     * @return the max number of parameters expected
     *
     */
    @Override
    public int maxParameterCount() {
        return VARARG;
    }

    /**
     * Indexes into the array or list given as the first parameter, using the
     * remaining parameters as indexes of successive nesting levels.
     * @param params The evaluated function parameters.
     * @param context The context in which this function is being executed.
     * @return The element found at the given indexes.
     *
     */
    @Override
    public Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        final int n = params.size();
        // There is one index for each parameter after the first; with two parameters, as in a[3],
        // this array has one element.
        final int[] indices = new int[n - 1];
        for (int i = 1; i < params.size(); i++) {
            final Object index = params.get(i);
            if (index instanceof Number) {
                try {
                    // intValue truncates non-integer numbers, so 2.7 selects index 2.
                    indices[i - 1] = ((Number) index).intValue();
                } catch (NumberFormatException e) {
                    throw new JepException("The variable index is not an Integer: " + index);
                }
            } else {
                throw new JepException("The variable index is not a Number: " + index);
            }
        }
        Object element = params.get(0);
        // Each index goes one nesting level deeper, so for a list of int[] the indices 1, 4 yield
        // element 4 of the second array. Primitive elements are returned boxed.
        for (int i : indices) {
            if (element instanceof Object[]) {
                element = ((Object[]) element)[i];
            } else if (element instanceof List<?>) {
                element = ((List<?>) element).get(i);
            } else if (element instanceof int[]) {
                element = ((int[]) element)[i];
            } else if (element instanceof double[]) {
                element = ((double[]) element)[i];
            } else {
                // Reached when there are more indices than nesting levels. Out-of-range indices
                // throw the array or List runtime exceptions, not JepException.
                throw new JepException("Array access is not implemented for: " + (element == null ? null : element.getClass()));
            }
        }
        return element;
    }

}
