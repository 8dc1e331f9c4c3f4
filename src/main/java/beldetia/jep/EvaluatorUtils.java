/*
 * Static helpers for building a bare evaluator from a function map, coercing evaluation results
 * into doubles, booleans, logical values and ints, rendering results as text, and walking lists
 * backwards. The conversions accept numbers, booleans and complex values in differing
 * combinations; all but toLogical throw JepException for values they cannot coerce. format picks a
 * rendering by runtime type and recurses into object arrays and collections.
 */
package beldetia.jep;

import beldetia.formats.MolExporter;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.nfunk.jep.type.Complex;
import beldetia.struc.Molecule;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class EvaluatorUtils {

    /**
     * The evaluator has only the given functions, with no service functions, an empty constant
     * table and verbose mode off.
     */
    public static ImmutableEvaluator newEvaluator(Map<String, ImmutableFunction> functions) {
        return new ImmutableEvaluator(
                new FunctionTable(functions, Map.of()),
                ConstantTable.EMPTY,
                false
        );
    }

    /**
     * Booleans map to 1.0 or 0.0 and complex values give their real part, dropping the imaginary
     * part; null matches no case and fails.
     */
    public static double toDouble(Object value) throws JepException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if(value instanceof Boolean){
            return ((Boolean) value) ? 1.0 : 0.0;
        }
        if(value instanceof Complex){
            return ((Complex) value).re();
        }
        throw new JepException("Could not convert to double: " + value);
    }

    public static double[] toDoubles(Object value) throws JepException {
        if (value instanceof double[]) {
            return (double[]) value;
        }
        if(value instanceof Number){
            return new double[] { ((Number) value).doubleValue() };
        }
        if(value instanceof Object[]){
            Object[] objects = (Object[]) value;
            double[] d = new double[objects.length];
            for(int i = 0; i < objects.length; i++){
                if(objects[i] instanceof Number){
                    d[i] = ((Number) objects[i]).doubleValue();
                }
                else {
                    throw new JepException("Could not convert to double: " + objects[i]);
                }
            }
            return d;
        }
        throw new JepException("Could not convert to double[]: " + value);
    }

    /**
     * Threshold is strictly above 0.5: 0.6 gives true, 0.5 gives false, true gives 1.0 and so
     * true; NaN is rejected rather than treated as false.
     */
    public static boolean toBoolean(Object value) throws JepException {
        final double result = toDouble(value);
        if(Double.isNaN(result)){
            throw new JepException("Undecided result.");
        }
        return result > 0.5;
    }

    public static boolean[] toBooleans(Object value) throws JepException {
        final double[] d = toDoubles(value);
        final boolean[] b = new boolean[d.length];
        for (int i = 0; i < d.length; i++) {
            if(Double.isNaN(d[i])){
                throw new JepException("Undecided result.");
            }
            // Same rule as toBoolean, applied per element; one NaN fails the whole array.
            b[i] = d[i] > 0.5;
        }
        return b;
    }

    /**
     * Never throws: only Double and Boolean decide, so NaN, an Integer, a String or null all give
     * UNDECIDED.
     */
    public static ChemExpression.LogicalValue toLogical(Object value) {
        if(value instanceof Double && !Double.isNaN((double) value)){
            return (Double)value > 0.5 ? ChemExpression.LogicalValue.TRUE : ChemExpression.LogicalValue.FALSE;
        }
        if(value instanceof Boolean){
            return (Boolean) value ? ChemExpression.LogicalValue.TRUE : ChemExpression.LogicalValue.FALSE;
        }
        return ChemExpression.LogicalValue.UNDECIDED;
    }

    /**
     * Numbers are truncated by intValue, so 2.9 gives 2; strings must be plain integers, so "12"
     * gives 12 while "1.5" ends in the JepException below.
     */
    public static int getInt(Object p) throws JepException {
        try {
            if (p instanceof Number) {
                return ((Number) p).intValue();
            }
            if (p instanceof String) {
                return Integer.parseInt((String) p);
            }
        } catch (NumberFormatException ignored) {}
        throw new JepException("not an integer: " + p);
    }

    /**
     * Checks run in order, so Molecule[] must come before Object[], which it also matches.
     * Examples: a double[] of 1.0 and 2.5 at precision 1 gives "1.0;2.5"; an int matrix of rows
     * 1,2 and 3 gives "[1;2][3]"; a collection of 1.0 and 2.0 gives "{1.0,2.0}"; null gives
     * "null".
     */
    public static String format(final Object o, int precision) {
        if (o instanceof Molecule) {
            return formatMolecule((Molecule) o);
        } else if (o instanceof Double) {
            return formatDouble((Double) o, precision);
        } else if (o instanceof double[]) {
            return Arrays.stream((double[]) o)
                    .mapToObj(d -> formatDouble(d, precision))
                    .collect(Collectors.joining(";"));
        } else if (o instanceof int[][]) {
            int[][] matrix = (int[][]) o;
            StringJoiner stringJoiner = new StringJoiner("");
            for (int[] ints : matrix) {
                String row = Arrays.stream(ints)
                        .mapToObj(String::valueOf)
                        .collect(Collectors.joining(";", "[", "]"));
                stringJoiner.add(row);
            }
            return stringJoiner.toString();
        } else if(o instanceof int[]) {
            return Arrays.stream((int[]) o)
                    .mapToObj(String::valueOf)
                    .collect(Collectors.joining(";"));
        } else if (o instanceof long[]) {
            return Arrays.stream((long[]) o)
                    .mapToObj(String::valueOf)
                    .collect(Collectors.joining(";"));
        } else if (o instanceof Molecule[]) {
            return Arrays.stream((Molecule[]) o)
                    .map(EvaluatorUtils::formatMolecule)
                    .collect(Collectors.joining("\n"));
        } else if (o instanceof Object[]) {
            return Arrays.stream((Object[]) o)
                    .map(obj -> format(obj, precision))
                    .collect(Collectors.joining(";"));
        } else if (o instanceof Collection) {
            String joined = ((Collection<?>) o).stream()
                    .map(obj -> format(obj, precision))
                    .collect(Collectors.joining(","));
            return "{" + joined + "}";
        } else {
            return String.valueOf(o);
        }
    }

    /**
     * NaN renders as an empty string. BigDecimal(double) keeps the exact binary value before
     * rounding half up, so 2.5 at precision 0 gives "3" and 0.125 at precision 2 gives "0.13".
     */
    private static String formatDouble(final double d, int precision) {
        return Double.isNaN(d)
                ? ""
                : new BigDecimal(d).setScale(precision, RoundingMode.HALF_UP).toString();
    }

    /**
     * Query molecules are written as SMARTS, all others as SMILES.
     */
    private static String formatMolecule(final Molecule m) {
        return m.isQuery()
                ? MolExporter.toFormat(m, "smarts")
                : MolExporter.toFormat(m, "smiles");
    }

    /**
     * Each iterator() call starts a fresh ListIterator at the end of the list, so the Iterable can
     * be looped over more than once; remove is not overridden and keeps the Iterator default.
     */
    public static <T> Iterable<T> inReverse(List<T> list) {
        return () -> new Iterator<T>() {
            final ListIterator<T> wrapped = list.listIterator(list.size());

            @Override
            public boolean hasNext() {
                return wrapped.hasPrevious();
            }

            @Override
            public T next() {
                return wrapped.previous();
            }
        };
    }
}
