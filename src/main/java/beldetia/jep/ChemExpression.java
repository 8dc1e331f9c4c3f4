package beldetia.jep;

import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.EvaluableNode;

import java.util.List;

/**
 * Wrapper class for the JEP expression tree. <br>
 * It can evaluate the associated expression like {@link beldetia.nfunk.jep.JEP#evaluate() JEP.evaluate()}.
 *
 * <P>If using {@link beldetia.marvin.util.CallbackIface CallbackIface} is desired, then
 * {@link ChemContext ChemContext} has to implement it.
 *
 * @param <C> the type of the context class, or {@link ChemContext ChemContext} if no context class
 *   is used
 */
public final class ChemExpression<C extends ChemContext> {

    public enum LogicalValue {
        TRUE, FALSE, UNDECIDED
    }

    private final ImmutableEvaluator evaluator;
    private final Class<? extends C> contextClass;
    private final String expression;
    private final List<EvaluableNode> roots;

    ChemExpression(ImmutableEvaluator evaluator,
                   Class<? extends C> contextClass,
                   String expression,
                   List<EvaluableNode> roots) {
        this.evaluator = evaluator;
        this.contextClass = contextClass;
        this.expression = expression;
        // Immutable copy, so later changes to the caller's list do not affect evaluation;
        // List.copyOf also rejects null roots.
        this.roots = List.copyOf(roots);
    }

    public Object evaluate(C context) throws JepException {
        return evaluate(context, EvaluationContext.ExceptionHandling.THROW);
    }

    /**
     * Something weird has to be done here, since Java does not provide the possibility to omit
     * the checked exceptions. Still, if evaluating with {@link EvaluationContext.ExceptionHandling#RETURN_UNDECIDED RETURN_UNDECIDED}
     * then no {@link JepException JepException} can be thrown. In consequence, exceptions thrown
     * here should be {@link IllegalStateException IllegalStateException} that should never happen.
     */
    public Object evaluateLeniently(C context) {
        try {
            return evaluate(context, EvaluationContext.ExceptionHandling.RETURN_UNDECIDED);
        } catch (JepException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object evaluate(C context, EvaluationContext.ExceptionHandling exceptionHandling) throws JepException {
        // A null contextClass accepts any context, including null. When it is set, a null context
        // fails isInstance and is rejected.
        if (contextClass != null && !contextClass.isInstance(context)) {
            throw new JepException("Invalid context. Required an instance of " + contextClass + ", received: " + context);
        }
        EvaluationContext evaluationContext =
                new EvaluationContext(evaluator, context, exceptionHandling);
        try {
            // One root gives its value directly. Otherwise the result is an Object[] with one
            // entry per root in order, and zero roots give an empty array.
            if (roots.size() == 1) {
                return roots.get(0).evaluate(evaluationContext);
            } else {
                Object[] results = new Object[roots.size()];
                for (int i = 0; i < roots.size(); i++) {
                    results[i] = roots.get(i).evaluate(evaluationContext);
                }
                return results;
            }
        } catch (JepException e) {
            // Only JepException is wrapped with the expression text; runtime exceptions pass
            // through unchanged.
            throw new JepException(
                    "Error while evaluating expression:\n" + expression +
                            "\nCause: " + e.getMessage(), e);
        }
    }

    public double evaluateDouble(C context) throws JepException {
        return EvaluatorUtils.toDouble(evaluate(context));
    }

    public double[] evaluateDoubles(C context) throws JepException {
        return EvaluatorUtils.toDoubles(evaluate(context));
    }

    public boolean evaluateBoolean(C context) throws JepException {
        return EvaluatorUtils.toBoolean(evaluate(context));
    }

    public boolean[] evaluateBooleans(C context) throws JepException {
        return EvaluatorUtils.toBooleans(evaluate(context));
    }

    public LogicalValue evaluateLogical(C context) throws JepException {
        return EvaluatorUtils.toLogical(evaluate(context));
    }

    /**
     * Identity comparison: only the shared UNDECIDED instance counts.
     */
    public static boolean isUndecided(Object result) {
        return result == ImmutableFunction.UNDECIDED;
    }
}
