/*
 * Adapts a CustomFunction class to ImmutableFunction. The of method creates one instance only to
 * read its parameter bounds and keeps the constructor, and evaluate then builds a fresh instance
 * for each call.
 */
package beldetia.jep;

import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * Wraps a {@link CustomFunction} class; a new instance of it is created for each evaluation.
 */
record CustomFunctionWrapper(int minParameterCount, int maxParameterCount, Map<String, String> properties,
                             Constructor<? extends CustomFunction> constructor) implements ImmutableFunction {

    static CustomFunctionWrapper of(Class<? extends CustomFunction> type, Map<String, String> properties)
            throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        var constructor = type.getDeclaredConstructor();
        // The class needs a no-argument constructor, or NoSuchMethodException is thrown;
        // setAccessible also allows non-public constructors.
        constructor.setAccessible(true);
        CustomFunction instance = constructor.newInstance();
        return new CustomFunctionWrapper(
                instance.minParameterCount(),
                instance.maxParameterCount(),
                properties, constructor);
    }

    CustomFunctionWrapper {
        // Copying keeps later changes to the caller's map out of evaluations, and it rejects null
        // keys or values.
        properties = Map.copyOf(properties);
    }

    @Override
    public Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
        try {
            return constructor.newInstance().evaluate(properties, params, context.chemContext());
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Constructor failures become a JepException, while a JepException thrown by the
            // function's own evaluate passes through unwrapped.
            throw new JepException(e);
        }
    }

}
