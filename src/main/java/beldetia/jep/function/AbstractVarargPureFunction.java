/*
 * Declares a stateless function that takes zero or more parameters, with VARARG as the upper
 * bound, and passes the evaluated list to a public one-argument evaluate, leaving out the context.
 */
package beldetia.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;

import java.util.List;

/**
 * A superclass functions with arbitrary number of parameters and no state.
 *
 */
public abstract class AbstractVarargPureFunction implements ImmutableFunction {

    @Override
    public final int minParameterCount() {
        return 0;
    }

    @Override
    public final int maxParameterCount() {
        return VARARG;
    }

    @Override
    public final Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        // The same list object is passed on in the order received, so subclasses see parameters
        // exactly as supplied.
        return evaluate(params);
    }


    public abstract Object evaluate(final List<Object> parameters) throws JepException;

}
