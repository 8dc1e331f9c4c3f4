/*
 * Fixes the arity of a stateless two-argument function at exactly two and sends the evaluated
 * parameters to a two-argument hook, leaving out the evaluation context, so subclasses implement
 * only that hook.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;

import java.util.List;

/**
 * A superclass functions with 2 parameters and no state.
 *
 */
public abstract class AbstractBinaryPureFunction implements ImmutableFunction {

    @Override
    public final int minParameterCount() {
        return 2;
    }

    @Override
    public final int maxParameterCount() {
        return 2;
    }

    @Override
    public final Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        // Expects at least two entries in params; a shorter list makes get throw
        // IndexOutOfBoundsException.
        return evaluate(params.get(0), params.get(1));
    }


    protected abstract Object evaluate(final Object parameter1, final Object parameter2) throws JepException;

}
