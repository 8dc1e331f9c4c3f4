package beldetia.struc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The table of chemical elements by atomic number: symbol, English name, standard atomic weight,
 * usual valences, periodic table column and period, metal and noble-gas classes.
 * The data is read from the {@code elements.txt} resource beside this class.
 */
public final class PeriodicSystem {

    private static final int COUNT;
    private static final String[] SYMBOLS;
    private static final String[] NAMES;
    private static final double[] MASSES;
    private static final int[][] VALENCES;
    private static final boolean[] METALS;
    private static final Map<String, Integer> BY_SYMBOL = new HashMap<>();

    /** First atomic number of each period (1..7) and the one after the last. */
    private static final int[] PERIOD_START = {1, 3, 11, 19, 37, 55, 87, 119};

    static {
        String[] sym = new String[200];
        String[] name = new String[200];
        double[] mass = new double[200];
        int[][] val = new int[200][];
        boolean[] metal = new boolean[200];
        int max = 0;
        try (InputStream in = PeriodicSystem.class.getResourceAsStream("elements.txt")) {
            if (in == null) {
                throw new IllegalStateException("element table resource elements.txt not found");
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+");
                int z = Integer.parseInt(f[0]);
                sym[z] = f[1];
                name[z] = f[2];
                mass[z] = Double.parseDouble(f[3]);
                if ("-".equals(f[4])) {
                    val[z] = new int[0];
                } else {
                    String[] v = f[4].split(",");
                    val[z] = new int[v.length];
                    for (int i = 0; i < v.length; i++) {
                        val[z][i] = Integer.parseInt(v[i]);
                    }
                }
                metal[z] = "m".equals(f[5]);
                BY_SYMBOL.put(f[1], z);
                max = Math.max(max, z);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        COUNT = max;
        SYMBOLS = sym;
        NAMES = name;
        MASSES = mass;
        VALENCES = val;
        METALS = metal;
    }

    private PeriodicSystem() {
    }

    private static boolean valid(int z) {
        return z >= 1 && z <= COUNT;
    }

    /**
     * Returns the number of elements in the table.
     * @return the highest atomic number known
     */
    public static int getElementCount() {
        return COUNT;
    }

    /**
     * Returns the symbol of an element.
     * @param z atomic number
     * @return the symbol, or {@code null} for an unknown atomic number
     */
    public static String getSymbol(int z) {
        return valid(z) ? SYMBOLS[z] : null;
    }

    /**
     * Returns the English name of an element.
     * @param z atomic number
     * @return the name, or {@code null} for an unknown atomic number
     */
    public static String getName(int z) {
        return valid(z) ? NAMES[z] : null;
    }

    /**
     * Finds the atomic number of an element symbol (case sensitive, as "Cl").
     * @param symbol element symbol
     * @return the atomic number, or 0 if the symbol is unknown
     */
    public static int findAtomicNumber(String symbol) {
        Integer z = symbol == null ? null : BY_SYMBOL.get(symbol);
        return z == null ? 0 : z;
    }

    /**
     * Returns the standard atomic weight of an element.
     * @param z atomic number
     * @return the mass, or 0 for an unknown atomic number
     */
    public static double getMass(int z) {
        return valid(z) ? MASSES[z] : 0;
    }

    /**
     * Returns the usual valences of the neutral element, smallest first.
     * @param z atomic number
     * @return the valences; empty if the element takes no implicit hydrogens
     */
    public static int[] getValences(int z) {
        return valid(z) ? VALENCES[z].clone() : new int[0];
    }

    /**
     * Tells whether the element is a metal.
     * @param z atomic number
     * @return true for metals
     */
    public static boolean isMetal(int z) {
        return valid(z) && METALS[z];
    }

    /**
     * Returns the period (row) of an element in the periodic table.
     * @param z atomic number
     * @return 1 to 7, or 0 for an unknown atomic number
     */
    public static int getPeriod(int z) {
        if (!valid(z)) {
            return 0;
        }
        for (int p = 1; p < PERIOD_START.length; p++) {
            if (z < PERIOD_START[p]) {
                return p;
            }
        }
        return 0;
    }

    /**
     * Returns the column (group 1 to 18) of an element; lanthanides and actinides are in column 3.
     * @param z atomic number
     * @return the column, or 0 for an unknown atomic number
     */
    public static int getColumn(int z) {
        int p = getPeriod(z);
        if (p == 0) {
            return 0;
        }
        int k = z - PERIOD_START[p - 1]; // position in the period, from 0
        int len = PERIOD_START[p] - PERIOD_START[p - 1];
        if (p == 1) {
            return z == 1 ? 1 : 18;
        }
        if (k < 2) {
            return k + 1;
        }
        int fromEnd = len - 1 - k; // 0 for the noble gas
        if (fromEnd < 6) {
            return 18 - fromEnd;
        }
        if (len == 8) {
            return 0;
        }
        if (len == 18) {
            return k + 1;
        }
        // periods 6 and 7: 2 s-block, 15 lanthanides/actinides (column 3), then 9 d-block columns 4..12
        if (k <= 16) {
            return 3;
        }
        return k - 13;
    }
}
