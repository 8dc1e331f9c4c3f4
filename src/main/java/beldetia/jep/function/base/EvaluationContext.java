/*
 * Carries what one evaluation needs: the evaluator, a chemistry context and the exception-handling
 * policy, plus a per-context cache of function-node results. Function nodes read and fill the
 * cache through getCachedValue and setCachedValue. The cache is keyed by node identity, since
 * EvaluableFunctionNode keeps Object equality. molecule and atom ask the chem context for the
 * context functions named "mol" and "atom".
 */
package beldetia.jep.function.base;

import beldetia.jep.ChemContext;
import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableFunctionNode;
import beldetia.struc.Molecule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class EvaluationContext {
  private final ImmutableEvaluator evaluator;
  private final ChemContext chemContext;
  private final ExceptionHandling exceptionHandling;

  public EvaluationContext(
      ImmutableEvaluator evaluator,
      ChemContext chemContext,
      ExceptionHandling exceptionHandling
  ) {
    this.evaluator = Objects.requireNonNull(evaluator);
    // A null chem context becomes a do-nothing singleton, so the delegating methods never
    // dereference null.
    this.chemContext = chemContext != null? chemContext : NullChemContext.INSTANCE;
    this.exceptionHandling = Objects.requireNonNull(exceptionHandling);
  }

  public ImmutableEvaluator evaluator() {
    return evaluator;
  }

  public ChemContext chemContext() {
    return chemContext;
  }

  public ExceptionHandling exceptionHandling() {
    return exceptionHandling;
  }

  /** Wrapped values of evaluated function nodes, created on first use. */
  private Map<EvaluableFunctionNode, AnyValue> cache = null;

  /**
   * Null means nothing is cached for the node. A hit is unwrapped through value(), so array and
   * molecule results come back as fresh copies on each read.
   */
  public Object getCachedValue(EvaluableFunctionNode node) {
    if (cache == null) {
      return null;
    }
    var wrappedValue = cache.get(node);
    return wrappedValue != null? wrappedValue.value() : null;
  }

  public void setCachedValue(EvaluableFunctionNode node, Object value) {
    // Null and any value tryWrap rejects are skipped, so a reused node yielding them is recomputed
    // on every call. The map is made on the first storable value.
    var wrappedValue = AnyValue.tryWrap(value);
    if (wrappedValue != null) {
      if (cache == null) {
        cache = new HashMap<>();
      }
      cache.put(node, wrappedValue);
    }
  }

  public Object callContextFunction(String name, List<Object> params) throws JepException {
    return chemContext.callContextFunction(name, params);
  }

  public Molecule molecule() throws JepException {
    return (Molecule) chemContext.callContextFunction("mol", List.of());
  }

  public Integer atom() throws JepException {
    return (Integer) chemContext.callContextFunction("atom", List.of());
  }

  /**
   * What a failing function node does: throw a JepException, or give UNDECIDED.
   */
  public enum ExceptionHandling {
    THROW,
    RETURN_UNDECIDED
  }

  private enum NullChemContext implements ChemContext {
    INSTANCE;

    @Override
    public void clear() {}
  }
}
