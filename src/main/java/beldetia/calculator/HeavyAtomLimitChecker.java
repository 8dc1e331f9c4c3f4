package beldetia.calculator;

import beldetia.common.util.EnumTools;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Validator applied during the calculations that restrict the number
 * of heavy atoms of the input molecule. These limit rules can be defined
 * depending on the type of calculator. If at least one {@link CalculatorTag}
 * with a defined limiting rule (e.g. 200 heavy atoms) is associated with the
 * calculator, then this rule is applied. If more than one is defined,
 * then the smallest limit is used.
 *
 * The heavy atom limits are stored in a configuration (
 * {@link #fromProperties(InputStream)} / {@link #toProperties()}).
 * A default configuration is available via {@link #defaultChecker()}.
 *
 */
@PublicApi
public record HeavyAtomLimitChecker(int defaultLimit, Map<CalculatorTag, Integer> limitsByTag) implements TaggedCalculatorInputChecker {

    public HeavyAtomLimitChecker {
        // The map is copied, so later changes to the caller's map don't affect this checker.
        limitsByTag = EnumTools.copyMapOf(limitsByTag);
    }

    /**
     * @return the default list of limits, defined in the default-heavy-atom-limits.properties resource.
     */
    public static HeavyAtomLimitChecker defaultChecker() {
        // A missing resource yields a null stream; loading it fails and is rethrown as an
        // IllegalStateException.
        try (InputStream is = HeavyAtomLimitChecker.class.getResourceAsStream("default-heavy-atom-limits.properties")) {
            return fromProperties(is);
        } catch(Exception e) {
            throw new IllegalStateException("Unexpected error during the loading of the default heavy atom limit configuration.", e);
        }
    }

    /**
     * Loads a heavy atom configuration from the properties stored in the input stream
     * @param inputStream the stream to be read from
     * @throws IOException if the stream could not be properly read
     * @return the loaded configuration
     */
    public static HeavyAtomLimitChecker fromProperties(InputStream inputStream) throws IOException {
        Properties properties = new Properties();
        properties.load(inputStream);
        return fromProperties(properties);
    }

    /**
     * Loads a heavy atom configuration from a set of properties.
     * @param properties the properties to read from - must be valid (contain integral values only, and valid tag keys)
     * @return the tagged configuration corresponding to the properties
     */
    public static HeavyAtomLimitChecker fromProperties(Properties properties) {
        String defaultProp = properties.getProperty("*");
        // Without a "*" entry the default is -1, which means no limit.
        int defaultLimit = defaultProp != null ? parseInt("*", defaultProp) : -1;
        EnumTools.MapBuilder<CalculatorTag, Integer> builder = EnumTools.mapBuilder();
        for (String prop : properties.stringPropertyNames()) {
            if (!prop.equals("*")) {
                // Keys use "/" for "_" and any case. For example, "nmr/cnmr" maps to NMR_CNMR. An
                // unknown key throws IllegalArgumentException.
                CalculatorTag tag = CalculatorTag.valueOf(prop.replace("/", "_").toUpperCase());
                int value = parseInt(prop, properties.getProperty(prop));
                // Entries equal to the default are not stored, since the default already covers
                // them.
                if (value != defaultLimit) {
                    builder.put(tag, value);
                }
            }
        }
        return new HeavyAtomLimitChecker(defaultLimit, builder.build());
    }

    /**
     * Converts the current configuration into a properties object.
     * @return the properties object
     */
    public Properties toProperties() {
        Properties properties = new Properties();
        properties.setProperty("*", String.valueOf(defaultLimit));
        // This reverses the key mapping of fromProperties, so NMR_CNMR is written as "nmr/cnmr"
        // and reads back as the same tag.
        limitsByTag.forEach((tag, limit) -> properties.setProperty(tag.name().toLowerCase().replace('_', '/'), String.valueOf(limit)));
        return properties;
    }

    private static int parseInt(String prop, String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Values in the property file must all be integers. Received mapping: " + prop + " = " + value);
        }
    }

    @Override
    public List<CalculatorError> apply(TaggedCalculator calculator, Molecule molecule) {
        return checkHeavyAtomLimit(getLimit(calculator), molecule);
    }

    int getLimit(TaggedCalculator calculator) {
        // With no per-tag limits, the calculator's tags are not examined.
        if (limitsByTag.isEmpty()) {
            return defaultLimit;
        } else {
            int minLimit = Integer.MAX_VALUE;
            boolean foundOne = false;

            for (CalculatorTag tag: calculator.tags()) {
                if (tag.affectsPerformance()) {
                    foundOne = true;
                    // Tags without their own entry use the default, and negative limits are
                    // skipped. For example, with default 300, PKACALCULATOR=150, and tags
                    // PKACALCULATOR and LOGS, the result is min(150, 300) = 150.
                    Integer limit = limitsByTag.getOrDefault(tag, defaultLimit);
                    minLimit = limit < 0 ? minLimit : Math.min(minLimit, limit);
                }
            }
            // If every relevant limit was negative, Integer.MAX_VALUE is returned, and
            // checkHeavyAtomLimit treats it as no limit.
            return foundOne ? minLimit : defaultLimit;
        }
    }

    static List<CalculatorError> checkHeavyAtomLimit(int limit, Molecule molecule) {
        // A negative limit or Integer.MAX_VALUE skips counting entirely.
        if (limit >= 0 && limit != Integer.MAX_VALUE) {
            int count = 0;
            for (MolAtom atom: molecule.atoms()) {
                int atno = atom.getAtno();
                // Hydrogen is not counted. The method stops at the first atom past the limit, so
                // with limit 2 the third heavy atom fails, and with limit 0 any heavy atom fails.
                if (atno > 1 && atno < 118) {
                    if (++count > limit) {
                        return List.of((CalculatorError) () -> "Heavy atom limit exceeded. It cannot be over " + limit + ".");
                    }
                }
            }
        }
        return List.of();
    }

}
