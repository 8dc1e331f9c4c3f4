/*
 * Resolves function names for the parser from three sources: per-context-class functions, service
 * functions and base functions. The record's two maps are copied into unmodifiable maps on
 * construction. Context functions are computed once per ChemContext class and cached in a
 * ClassValue. toParsingContext combines all three into a ParsingContext that looks up context
 * functions first, then service functions, then base functions. updateBaseFunctions derives a new
 * table by passing each base function through an updater and keeps the service functions as they
 * are.
 */
package beldetia.jep;

import beldetia.jep.function.base.ImmutableFunction;
import beldetia.nfunk.jep.ParsingContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

record FunctionTable(Map<String, ImmutableFunction> baseFunctions, Map<String, ? extends ImmutableFunction> serviceFunctions) {

    /**
     * Computed once per class and cached. With ProvidesFunction annotations, each name in each
     * annotation becomes a ContextFunction carrying that annotation's min and max counts. Without
     * annotations, each name gets min 0 and max -1. A name that appears twice makes
     * toUnmodifiableMap throw IllegalStateException.
     */
    private static final ClassValue<Map<String, ImmutableFunction>> CONTEXT_FUNCTION_MAP = new ClassValue<>() {
        @Override
        protected Map<String, ImmutableFunction> computeValue(final Class<?> type) {
            final ChemContext.ProvidesFunction[] annotations = type.getAnnotationsByType(ChemContext.ProvidesFunction.class);
            if (annotations.length == 0) {
                // Without annotations the context instance itself lists its function names
                try {
                    // Needs a public or accessible no-argument constructor; reflection failures
                    // are rethrown as RuntimeException.
                    final ChemContext context = type
                            .asSubclass(ChemContext.class)
                            .getDeclaredConstructor()
                            .newInstance();
                    return Arrays.stream(context.getContextFunctionNames()).collect(
                            Collectors.toUnmodifiableMap(
                                    Function.identity(),
                                    name -> new ContextFunction(name, 0, -1)));
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    throw new RuntimeException(e);
                }
            } else {
                return Arrays.stream(annotations)
                        .flatMap(pf -> Arrays.stream(pf.names())
                                .map(name -> new ContextFunction(
                                        name,
                                        pf.minParameterCount(),
                                        pf.maxParameterCount())))
                        .collect(Collectors.toUnmodifiableMap(
                                ContextFunction::name,
                                Function.identity()));
            }
        }
    };

    /**
     * Map.copyOf throws NullPointerException on a null map or on null keys or values, and the
     * result cannot be modified, so lookups always see fixed contents.
     */
    FunctionTable {
        baseFunctions = Map.copyOf(baseFunctions);
        serviceFunctions = Map.copyOf(serviceFunctions);
    }

    FunctionTable(
            final Map<String, ImmutableFunction> baseFunction,
            final String servicesConfigurationPath) {
        this(baseFunction, EvaluatorConfiguration.getServiceFunctions(servicesConfigurationPath));
    }

    FunctionTable updateBaseFunctions(final UnaryOperator<ImmutableFunction> updater) {
        final HashMap<String, ImmutableFunction> map = new HashMap<>();
        // Keyed by identity, so a function object registered under several names is updated once
        // and every one of those names maps to the same new instance; for example "a" and "b" both
        // mapped to f both end up mapped to a single updater(f). If the updater returns null, the
        // compact constructor rejects the map.
        final IdentityHashMap<ImmutableFunction, ImmutableFunction> cache = new IdentityHashMap<>();
        baseFunctions.forEach((name, function) -> map.put(name, cache.computeIfAbsent(function, updater)));
        return new FunctionTable(map, serviceFunctions);
    }

    ParsingContext toParsingContext(final Class<? extends ChemContext> contextClass) throws JepException {
        // Resolved once here, not on every getFunction call.
        final Map<String, ImmutableFunction> contextFunctions = getContextFunctions(contextClass);
        return new ParsingContext() {
            @Override
            public boolean isAllowedVariable(final String variable) {
                return true;
            }

            @Override
            public boolean implicitMul() {
                return false;
            }

            @Override
            public ImmutableFunction getFunction(final String name) {
                // A name defined in more than one source resolves to the context function first,
                // then the service function; it returns null when no source has it.
                ImmutableFunction function = contextFunctions.get(name);
                if (function != null) {
                    return function;
                }

                function = serviceFunctions.get(name);
                if (function != null) {
                    return function;
                }

                return baseFunctions.get(name);
            }
        };
    }

    static Map<String, ImmutableFunction> getContextFunctions(final Class<? extends ChemContext> contextClass) {
        // A null class contributes no context functions, so only service and base functions apply.
        return contextClass != null
                ? CONTEXT_FUNCTION_MAP.get(contextClass)
                : Map.of();
    }
}
