/*
 * Turns a named variable of the current ChemContext into a function that takes no arguments.
 */
package beldetia.jep;

import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;

import java.util.List;

record VariableFunction(String name) implements ImmutableFunction {

    @Override
    public int minParameterCount() {
        return 0;
    }

    @Override
    public int maxParameterCount() {
        return 0;
    }

    @Override
    public boolean autoCachingEnabled() {
        // The value is read from the context on every call, so results are not cached.
        return false;
    }

    @SuppressWarnings("removal")
    @Override
    public Object evaluate(final List<Object> params, final EvaluationContext context) throws JepException {
        final Object value = context.chemContext().getVariable(name);
        // A variable whose value is null is reported the same way as one that does not exist.
        if (value == null) {
            throw new JepException("Unknown symbol: " + name);
        }

        return value;
    }
}
