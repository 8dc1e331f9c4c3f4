/*
 * Evaluates AND or OR over any number of child nodes, one at a time and only as far as needed. The
 * nullValue flag picks the operator: true for AND and false for OR. It also gives the result for
 * an empty list.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.LazyFunction;
import beldetia.jep.tree.EvaluableNode;

import java.util.List;

public class LogicalFunction implements LazyFunction {
    
    public static final LogicalFunction AND_INSTANCE = new LogicalFunction(true);
    public static final LogicalFunction OR_INSTANCE = new LogicalFunction(false);

    private final boolean nullValue;

    public LogicalFunction(boolean nullValue) {
        this.nullValue = nullValue;
    }

    @Override
    public int minParameterCount() {
        return 0;
    }

    @Override
    public int maxParameterCount() {
        return VARARG;
    }

    @Override
    public boolean associativeVararg() {
        return true;
    }

    @Override
    public Object evaluateLazily(List<EvaluableNode> children, EvaluationContext context) throws JepException {
        Object resultIfNotShortCircuit = nullValue ? TRUE : FALSE; // result for no parameters
        for (EvaluableNode c : children) {
            Object param = c.evaluate(context);
            // An UNDECIDED child is remembered but is not final: AND(UNDECIDED, 0) still gives
            // FALSE, while AND(UNDECIDED, 1) gives UNDECIDED.
            if (param == UNDECIDED) {
                resultIfNotShortCircuit = UNDECIDED; // undecided unless a later parameter short circuits
                continue;
            }
            // Once a value differs from nullValue, the later children are not evaluated.
            if (toBoolean(param) != nullValue) { // let's short circuit
                return nullValue ? FALSE : TRUE;
            }
        }
        return resultIfNotShortCircuit;
    }

    private boolean toBoolean(Object param) throws JepException {
        if (param instanceof Boolean) {
            return (Boolean) param;
        }
        if (param instanceof Number) {
            Number num = (Number) param;
            // Exactly 0.5 counts as false; null and any type other than Boolean or Number raise
            // JepException.
            return num.doubleValue() > 0.5;
        }
        throw new JepException("Invalid parameter type: " + param);
    }
}
