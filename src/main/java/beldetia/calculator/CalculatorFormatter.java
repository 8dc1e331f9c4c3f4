package beldetia.calculator;

import beldetia.struc.Molecule;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Base class to help formatting calculation values. Implementations should
 * override {@link #convertSingle} and {@link #getHeader}, and optionally
 * {@link #needHeader}.
 *
 */
public class CalculatorFormatter {
    /**
     * An object that describes the result of a calculation. It can either
     * contain a molecule, an array of molecules or a formatted string
     */
    public static class FormattedResult {
        /**
         * Starts as an empty string, so a molecule result still returns "" from getResult.
         */
        String resultString = "";
        Molecule[] resultMolecules;
        String format;

        public FormattedResult(String result) {
            this.resultString = result;
        }

        /**
         * Constructor for molecule result.
         *
         * @param result molecule array of resulting structures
         * @param format result format such as smiles or marvin
         */
        public FormattedResult(Molecule[] result, String format) {
            this.resultMolecules = result;
            this.format = format;
        }

        /**
         * A null format leaves getResultFormat returning null.
         */
        public FormattedResult(Molecule[] result) {
            this(result, null);
        }

        /**
         * @return the result as a formatted string
         */
        public String getResult() {
            return resultString;
        }

        /**
         * @return the result as an array of molecules (if applicable)
         */
        public Molecule[] getResultMolecules() {
            return resultMolecules;
        }

        /**
         * @return true if the result is of a Molecule type.
         */
        public boolean isMoleculeResult() {
            // Only a non-null molecule array makes this a molecule result, even if the string was
            // also set.
            return resultMolecules != null;
        }

        /**
         * @return if the result is of a molecule type, an empty string, otherwise the result string.
         */
        @Override
        public String toString() {
            return isMoleculeResult() ? "" : resultString;
        }

        /**
         * @return the result format such as smiles, sdf etc.
         */
        public String getResultFormat() {
            return format;
        }

    }

    /**
     * Separator string that will be used when an object is handled as a list (array or list is provided)
     */
    public static String separator = "\t";

    /**
     * Converts the object into a formatted result.
     *
     * @param o object can be any: array, array list or primitive object
     * @return resulting {@link FormattedResult}
     */
    public FormattedResult convert(Object o) {
        // A null input returns null, not an empty result.
        StringBuilder result = new StringBuilder();
        if (o == null)
            return null;
        List<?> list = null;
        // Primitive arrays cannot be cast to Object[], so they are boxed first. Only boolean, int
        // and double arrays are boxed; any other primitive array gives an empty result string.
        if (o.getClass().isArray() && !(o instanceof Object[])) {
            list = Arrays.asList(convertPrimitiveArray(o));
        } else if (o instanceof Object[]) {
            list = Arrays.asList((Object[]) o);
        } else if (o instanceof List) {
            list = (List<?>) o;
        }
        if (list != null) {
            Object[] array = list.toArray();
            for (int i = 0; i < array.length; i++) {
                // Each element goes through format first, so a NaN Double reaches convertSingle as
                // an empty string.
                result.append(convertSingle(format(array[i])));
                // The shared static separator goes between elements only. For example, [1.0, 2.5]
                // gives "1\t2.5", and an empty list gives "".
                if (i < array.length - 1)
                    result.append(separator);
            }
        } else {
            result.append(convertSingle(format(o)));
        }
        return new FormattedResult(result.toString());
    }

    /**
     * Returns a zero-length array for primitive element types other than boolean, int and double.
     */
    private Object[] convertPrimitiveArray(Object o) {
        if (o instanceof boolean[] boolArray) {
            Boolean[] objArray = new Boolean[boolArray.length];
            for (int i = 0; i < objArray.length; i++)
                objArray[i] = boolArray[i];
            return objArray;
        } else if (o instanceof int[] intArray) {
            Integer[] objArray = new Integer[intArray.length];
            for (int i = 0; i < objArray.length; i++)
                objArray[i] = intArray[i];
            return objArray;
        } else if (o instanceof double[] doubleArray) {
            Double[] objArray = new Double[doubleArray.length];
            for (int i = 0; i < objArray.length; i++)
                objArray[i] = doubleArray[i];
            return objArray;
        }
        return new Object[0];
    }

    /**
     * Converts a single object into a string.
     * When object is an array or array list then this method will be called for each member of the array separately.
     * By default it calls the object's {@link Object#toString()} method.
     *
     * @param o object
     * @return formatted string
     */
    protected String convertSingle(Object o) {
        return o.toString();
    }

    /**
     * @return true if header is needed (since multiple commands are used)
     */
    public boolean needHeader() {
        return true;
    }

    /**
     * Keeps at most two fraction digits and drops trailing zeros, with no grouping. For example,
     * 3.14159 gives "3.14", 2.0 gives "2" and 1234.567 gives "1234.57".
     */
    DecimalFormat format = new DecimalFormat("##.##");

    /**
     * Formats an object. A Double is formatted with at most 2 decimals (NaN becomes an empty string),
     * other objects are returned unchanged.
     *
     * @param o object to be formatted
     * @return formatted object
     */
    public Object format(Object o) {
        if (o instanceof Double) {
            if (((Double) o).isNaN())
                return "";
            else
                return format.format(o).replace(',', '.');
        }
        return o;
    }

    /**
     *
     * Formats a double using the default 2 decimals.
     *
     * @param d
     * @return value in 2 decimals format
     */
    protected final String formatDouble(double d) {
        // Unlike format, this keeps the locale's decimal separator and does not turn NaN into an
        // empty string.
        return format.format(d);
    }

    /**
     * Returns a String header for the current object.
     *
     * @param command command of which the formatter is
     * @return the command itself
     */
    public String getHeader(String command) {
        return command;
    }

}
