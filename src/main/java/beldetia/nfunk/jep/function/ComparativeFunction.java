/*
 * Evaluates one of six comparisons, chosen by the id given at construction; the shared instances
 * cover all six ids. evaluate first reduces both operands to a sign (negative, zero or positive),
 * and the switch on the id then maps that sign to the boolean result.
 */
package beldetia.nfunk.jep.function;

import beldetia.jep.JepException;
import beldetia.jep.function.AbstractBinaryPureFunction;

import java.util.Objects;

/**
 * The comparison operators {@code < > <= >= == !=}. Numbers are compared by value, two strings
 * lexicographically; {@code ==} and {@code !=} compare any other pair with equals. The result is
 * TRUE or FALSE (1.0 or 0.0), like the logical operators.
 */
public class ComparativeFunction extends AbstractBinaryPureFunction {

    /**
     * The ids select the operator; equals and hashCode look only at the id, so two instances with
     * the same id behave the same.
     */
    public static final int LT = 0;
    public static final int GT = 1;
    public static final int LE = 2;
    public static final int GE = 3;
    public static final int NE = 4;
    public static final int EQ = 5;

    public static final ComparativeFunction LT_INSTANCE = new ComparativeFunction(LT);
    public static final ComparativeFunction GT_INSTANCE = new ComparativeFunction(GT);
    public static final ComparativeFunction LE_INSTANCE = new ComparativeFunction(LE);
    public static final ComparativeFunction GE_INSTANCE = new ComparativeFunction(GE);
    public static final ComparativeFunction NE_INSTANCE = new ComparativeFunction(NE);
    public static final ComparativeFunction EQ_INSTANCE = new ComparativeFunction(EQ);

    private final int id;

    public ComparativeFunction(int id) {
        this.id = id;
    }

    @Override
    protected Object evaluate(Object param1, Object param2) throws JepException {
        final int comparison;
        if (param1 instanceof Number n1 && param2 instanceof Number n2) {
            // Numbers of any boxed type are widened to double, so Integer 2 and Double 2.0 give
            // comparison 0 and == is TRUE.
            comparison = n1.doubleValue() < n2.doubleValue() ? -1 : (n1.doubleValue() > n2.doubleValue() ? 1 : 0);
            // NaN is checked after the sign is taken: any NaN makes both < and > false, so the
            // sign would be 0 and ==, <= and >= would wrongly hold; instead only != answers TRUE.
            if (Double.isNaN(n1.doubleValue()) || Double.isNaN(n2.doubleValue())) {
                return id == NE ? TRUE : FALSE;
            }
        } else if (param1 instanceof String s1 && param2 instanceof String s2) {
            // Only the sign of compareTo is used; e.g. "apple" against "banana" is negative, so <
            // gives TRUE.
            comparison = s1.compareTo(s2);
        } else if (id == EQ || id == NE) {
            return Objects.equals(param1, param2) == (id == EQ) ? TRUE : FALSE;
        } else {
            throw new JepException("Invalid parameter types: " + typeName(param1) + ", " + typeName(param2));
        }
        final boolean result = switch (id) {
            case LT -> comparison < 0;
            case GT -> comparison > 0;
            case LE -> comparison <= 0;
            case GE -> comparison >= 0;
            case NE -> comparison != 0;
            // EQ is the only id left after the five cases above.
            default -> comparison == 0;
        };
        return result ? TRUE : FALSE;
    }

    private static String typeName(Object o) {
        return o != null ? o.getClass().getName() : "null";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComparativeFunction c && c.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
