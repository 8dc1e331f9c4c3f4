package beldetia.jep.function.base;

import beldetia.jep.JepException;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableNode;

import java.util.List;

  /**
   * A function interface for function implementations that evaluate their children on demand.
   * Lazy function implementations must always specify their supported cases of parameter count
   * by implementing {@link #minParameterCount()} and {@link #maxParameterCount()} as well.
   */
public interface LazyFunction extends ImmutableFunction {

  /**
   * Wraps already evaluated values in UnsafeValue nodes, whose evaluation returns the value
   * uncopied. Function nodes call evaluateLazily directly, so this path runs only when evaluate is
   * invoked directly.
   */
  @Override
  default Object evaluate(List<Object> params, EvaluationContext context) throws JepException {
    return evaluateLazily(
        params.stream().<EvaluableNode>map(AnyValue.UnsafeValue::new).toList(),
        context);
  }

  /**
   * Lazily evaluates the given children.
   * @param children the unevaluated children of the function call
   * @param context the relevant {@link EvaluationContext}, and {@link ChemContext} for use cases where environmental data is required
   * @return the function's return value
   * @see ImmutableFunction#evaluate(List, EvaluationContext)
   */
  Object evaluateLazily(List<EvaluableNode> children, EvaluationContext context) throws JepException;
}
