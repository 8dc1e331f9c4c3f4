package beldetia.jep;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * A compiled expression of the legacy {@link Evaluator}, with the context it was last evaluated
 * in.
 *
 * @param <C> the context type
 * @deprecated use {@link ChemExpression}
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class ChemJEP<C extends ChemContext> {

    private final ImmutableEvaluator evaluator;
    private final ChemExpression<C> expression;
    private C context = null;

    ChemJEP(ImmutableEvaluator evaluator, ChemExpression<C> expression) {
        this.evaluator = evaluator;
        this.expression = expression;
    }

    public ImmutableEvaluator getImmutableEvaluator() {
        return evaluator;
    }

    public ChemExpression<C> getExpression() {
        return expression;
    }

    /**
     * The context of the last evaluation; null before the first one.
     */
    public ChemContext getContext() {
        return context;
    }

    public Object evaluate(C context) throws JepException {
        this.context = context;
        return expression.evaluate(context);
    }
}
