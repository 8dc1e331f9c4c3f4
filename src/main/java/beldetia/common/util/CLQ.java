package beldetia.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Command line query: finds options in the arguments of a command-line tool. Each option found by
 * {@link #lookup} is taken out of the arguments, together with its value; the arguments left over
 * are the inputs of the tool ({@link #getRemainingArgs()}).
 * <p>
 * An option is given by its short name ("-o file"), its long name ("--output file") or its long
 * name with the value after "=" ("--output=file").
 */
public class CLQ {

    /**
     * An option found in the arguments.
     */
    public static class Parameter {

        private final String value;

        Parameter(String value) {
            this.value = value;
        }

        /**
         * @return the value of the option, or null if it has none
         */
        public String getString() {
            return value;
        }

        /**
         * @return the value as an integer
         * @throws NumberFormatException if the value is not an integer
         */
        public int getInt() {
            return Integer.parseInt(value);
        }
    }

    private final List<String> args = new ArrayList<>();
    private final boolean[] used;

    /**
     * @param args the command-line arguments
     * @param owner not used; callers pass null
     */
    public CLQ(String[] args, Object owner) {
        for (String a : args) {
            this.args.add(a);
        }
        used = new boolean[args.length];
    }

    /**
     * Finds an option and takes it out of the arguments.
     *
     * @param shortName short name, e.g. "-o"
     * @param longName long name, e.g. "--output"
     * @param defaultValue the value when a valued option is the last argument
     * @param count 1 for an option without value, 2 for an option followed by a value
     * @param required whether the option must be given
     * @param unused not used; callers pass false
     * @return the option, or null if it is not given
     * @throws IllegalArgumentException if a required option is not given
     */
    public Parameter lookup(String shortName, String longName, String defaultValue, int count,
            boolean required, boolean unused) {
        for (int i = 0; i < args.size(); i++) {
            if (used[i]) {
                continue;
            }
            String a = args.get(i);
            if (a.equals(shortName) || a.equals(longName)) {
                used[i] = true;
                String value = null;
                if (count > 1) {
                    if (i + 1 < args.size() && !used[i + 1]) {
                        value = args.get(i + 1);
                        used[i + 1] = true;
                    } else {
                        value = defaultValue;
                    }
                }
                return new Parameter(value);
            }
            if (count > 1 && longName != null && !longName.isEmpty() && a.startsWith(longName + "=")) {
                used[i] = true;
                return new Parameter(a.substring(longName.length() + 1));
            }
        }
        if (required) {
            throw new IllegalArgumentException("Missing option: " + shortName + " (" + longName + ")");
        }
        return null;
    }

    /**
     * @return the arguments not taken by {@link #lookup}, in their order
     */
    public String[] getRemainingArgs() {
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            if (!used[i]) {
                rest.add(args.get(i));
            }
        }
        return rest.toArray(new String[0]);
    }
}
