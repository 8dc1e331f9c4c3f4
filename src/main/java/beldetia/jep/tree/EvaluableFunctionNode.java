package beldetia.jep.tree;

import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.function.base.LazyFunction;
import beldetia.license.LicenseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Equality is by identity, so every node instance gets its own cache entry, even when another node
 * has the same structure.
 */
public final class EvaluableFunctionNode implements EvaluableNode {
  private final String name;
  private final ImmutableFunction function;
  private final List<EvaluableNode> children;
  private final boolean reused;

  /**
   * Creates a function node.
   * @param function    the function to evaluate
   * @param name        the name of the function
   * @param children    the child expressions of this function
   * @param evaluator   the relevant {@link ImmutableEvaluator} to use with the function
   * @param reused      the node is used in multiple places in an expression
   * @throws JepException   if the argument number does not match expectations or the children cannot be prepared
   */
  public EvaluableFunctionNode(
      ImmutableFunction function,
      String name,
      List<EvaluableNode> children,
      ImmutableEvaluator evaluator,
      boolean reused
  ) throws JepException {
    this.name = Objects.requireNonNull(name);
    this.function = Objects.requireNonNull(function);
    this.reused = reused;
    // The count is checked before manipulateChildren, so functions only ever see a valid number of
    // children.
    EvaluableNode.checkChildrenCount(name, function.minParameterCount(), function.maxParameterCount(), children);
    try {
      this.children = function.manipulateChildren(children, evaluator);
    } catch (LicenseException e) {
      throw e;
    } catch (Exception e) {
      throw new JepException("Compilation of function \"" + name + "\" failed\nCause: " + e.getMessage(), e);
    }
  }

  /**
   * Evaluates the function and returns the result.
   * Results of reused nodes are cached in the context.
   *
   * @param context The context to evaluate in
   * @return        The value of this Node
   */
  @Override
  public Object evaluate(EvaluationContext context) throws JepException {
    // Only nodes marked as reused consult the cache in the context.
    if (!reused) {
      return doEvaluate(context);
    } else {
      var result = context.getCachedValue(this);
      // A null or unwrappable result is not cached, so it is recomputed on each use. UNDECIDED is
      // cached.
      if (result == null) {
        result = doEvaluate(context);
        context.setCachedValue(this, result);
      }
      return result;
    }
  }

  private Object doEvaluate(EvaluationContext context) throws JepException {
    try {
      // Lazy functions receive the unevaluated children and must handle UNDECIDED themselves.
      if (function instanceof LazyFunction lazy) {
        return lazy.evaluateLazily(children, context);
      } else {
        ArrayList<Object> params = new ArrayList<>(children.size());
        for (EvaluableNode c : children) {
          var param = c.evaluate(context);
          // The first undecided child stops the loop. The remaining children are not evaluated and
          // the function is not called.
          if (param == AnyValue.UndecidedValue.UNDECIDED) {
            return AnyValue.UndecidedValue.UNDECIDED;
          } else {
            params.add(param);
          }
        }
        return function.evaluate(params, context);
      }
    } catch (LicenseException e) {
      throw e;
    } catch (Exception e) {
      // LicenseException is caught above, so it propagates even under RETURN_UNDECIDED.
      if (context.exceptionHandling() == EvaluationContext.ExceptionHandling.RETURN_UNDECIDED) {
        return AnyValue.UndecidedValue.UNDECIDED;
      } else {
        throw new JepException("Evaluation of function \"" + name + "\" failed\nCause: " + e.getMessage(), e);
      }
    }
  }

  /**
   * Relies on referential equality.
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  /**
   * Returns the inherited identity-based hash code.
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override public String toString() {
    return name + children.stream().map(Object::toString).collect(Collectors.joining(", ", "(", ")"));
  }
}
