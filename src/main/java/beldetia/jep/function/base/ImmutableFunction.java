package beldetia.jep.function.base;

import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.ThreadsafeFingerprintGenerator;
import beldetia.jep.ThreadsafeStandardizer;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableNode;

import java.io.Serializable;
import java.util.List;

/**
 * Interface for functions that can be configured once and the configuration
 * shall for all variables and be shared by multiple threads.
 *
 * @see ConfigurableFunction
 * @see LazyFunction
 */
public interface ImmutableFunction extends Serializable {
  /**
   * Boolean results are encoded as doubles: 1.0 for true and 0.0 for false.
   */
  Double TRUE = 1.0;
  Double FALSE = 0.0;
  Double NAN = Double.NaN;
  /**
   * If any child evaluates to this marker, eager function nodes return it without calling the
   * function.
   */
  AnyValue.UndecidedValue UNDECIDED = AnyValue.UndecidedValue.UNDECIDED;
  /** The value marks that the given function can handle any number of parameters. */
  int VARARG = -1;

  /**
   * Checked against the child count before manipulateChildren is called.
   */
  int minParameterCount();

  /**
   * May be VARARG; any negative maximum is treated as "no upper bound" by the count check.
   */
  int maxParameterCount();

  /**
   * Returns a clone of this function whose internal data structures are configured
   * according to the given parameter,
   * or this function if it does not use {@link ThreadsafeFingerprintGenerator}.
   * <p>
   * The default behaviour is to return this function as is.
   *
   * @param fingerprintGenerator  A {@link ThreadsafeFingerprintGenerator} object
   */
  default ImmutableFunction withFingerprintGenerator(ThreadsafeFingerprintGenerator fingerprintGenerator) {
    return this;
  }

  /**
   * Returns a clone of this function whose standardizer object is set according to the given parameter,
   * or this function if it does not use {@link ThreadsafeStandardizer}.
   * <p>
   * The default behaviour is to return this function as is.
   *
   * @param standardizer A {@link ThreadsafeStandardizer} object
   */
  default ImmutableFunction withStandardizer(ThreadsafeStandardizer standardizer) {
    return this;
  }

  /**
   * Returns a clone of this function whose license environment is set according to the parameter,
   * or this function if it does not perform licensing.
   * <p>
   * The default behaviour is to return this function as is.
   *
   * @param licenseEnvironment the license environment to use
   */
  default ImmutableFunction withLicenseEnvironment(String licenseEnvironment) {
    return this;
  }

  /**
   * Enables auto-caching of function node values.
   * @return true if this function benefits from auto-caching, false if it is unknown or irrelevant
   */
  default boolean autoCachingEnabled() {
    return true;
  }

  /**
   * Tells whether nested calls of this same function may be flattened into a single call
   * with the children of the nested calls.
   * @return {@code true} if this function may receive flattened children
   */
  default boolean associativeVararg() {
    // When true, a child node that holds this same function instance is replaced by its own
    // children, so f(a, f(b, c)) becomes f(a, b, c).
    return false;
  }

  /**
   * Manipulates the given child list for maximum performance
   * without changing the function's behaviour.
   * This useful for the following use cases:
   * <ul>
   *   <li>precompiling the function</li>
   *   <li>passing configuration objects to children</li>
   *   <li>use, set, or replace children with constant values</li>
   *   <li>change the parameter count for flexible functions</li>
   *   <li>expression optimization</li>
   * </ul>
   *
   * This method is called once by each function node when it is built.
   * <p>
   * By default, this method simply returns the given list
   * without any changes being made.
   *
   * @param children  the "children" of some function node call
   * @param evaluator the local {@link ImmutableEvaluator} in which the call is evaluated
   * @return        a potentially transformed list of children
   */
  default List<EvaluableNode> manipulateChildren(List<EvaluableNode> children, ImmutableEvaluator evaluator) throws JepException {
    // The returned list becomes the node's children as is; its size is not checked again against
    // the parameter counts.
    return children;
  }

  /**
   * Evaluates a function call, the {@code params} are the evaluated "children" of the function call node.
   * @param params  the evaluated "children" of the function call
   * @param context the relevant {@link ImmutableEvaluator}, and {@link ChemContext} for use cases where environmental data is required
   * @return        the function's return value
   */
  Object evaluate(List<Object> params, EvaluationContext context) throws JepException;

  /**
   * Collapses the range to a single count. For min 2 and max 2 it returns 2. For min 1 and max 3,
   * or for min 1 and max VARARG, it returns VARARG.
   */
  static int legacyParameterCount(ImmutableFunction fun) {
    int min = fun.minParameterCount();
    int max = fun.maxParameterCount();
    return min == max? min : VARARG;
  }
}
