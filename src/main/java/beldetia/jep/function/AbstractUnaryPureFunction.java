/*
 * Fixes the arity of a stateless function at exactly one and sends the single evaluated parameter
 * to a one-argument hook, leaving out the evaluation context.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;

import java.util.List;

/**
 * A superclass functions with one parameter and no state.
 *
 */
public abstract class AbstractUnaryPureFunction implements ImmutableFunction {

    @Override
    public final int minParameterCount() {
        return 1;
    }

    @Override
    public final int maxParameterCount() {
        return 1;
    }

    @Override
    public final Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        // Expects at least one entry; an empty list makes get(0) throw IndexOutOfBoundsException.
        return evaluate(params.get(0));
    }


    protected abstract Object evaluate(final Object parameter) throws JepException;

}
