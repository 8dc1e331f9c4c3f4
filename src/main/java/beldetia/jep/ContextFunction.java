package beldetia.jep;

import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;

import java.io.Serial;
import java.util.List;

/**
 * Represents a custom function that is provided by a {@link ChemContext} as context function.
 */
record ContextFunction(String name, int minParameterCount, int maxParameterCount) implements ImmutableFunction {

    @Serial
    private static final long serialVersionUID = 6471101129584627604L;


    /**
     * Returns false, so every evaluation calls back into the current ChemContext, whose answer can
     * differ between contexts.
     */
    @Override
    public boolean autoCachingEnabled() {
        return false;
    }

    @Override
    public Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        // Dispatch uses the stored name, with params passed through unchanged.
        return context.chemContext().callContextFunction(name, params);
    }
}
