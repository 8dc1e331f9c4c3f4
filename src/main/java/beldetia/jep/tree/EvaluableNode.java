/*
 * Evaluable expression nodes are either constant AnyValue wrappers or function nodes, each
 * yielding a value for a context.
 */
package beldetia.jep.tree;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;

import java.util.List;

public sealed interface EvaluableNode permits AnyValue, EvaluableFunctionNode {

  Object evaluate(EvaluationContext context) throws JepException;

  static void checkChildrenCount(String name, int min, int max, List<?> children) throws JepException {
    int size = children.size();
    // A negative max means no upper bound. For example, min 1 and max -1 with no children reports
    // "takes at least 1 arguments", and min 2 and max 3 with four children reports "between 2 and
    // 3".
    if (size < min || (max >= 0 && size > max))
      if (min == max) {
        throw new JepException(name + " takes " + min + " argument" + (min == 1 ? "" : "s") + ", but received " + size + ".");
      } else if (max < 0) {
        throw new JepException(name + " takes at least " + min + " arguments, but received " + size + ".");
      } else {
        throw new JepException(name + " takes between " + Math.max(min, 0) + " and " + max + " arguments, but received " + size + ".");
      }
  }
}
