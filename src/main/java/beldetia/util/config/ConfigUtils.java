package beldetia.util.config;

/**
 * Second name of {@link ConfigTools}, used by the Chemical Terms evaluator; all its methods are
 * those of ConfigTools.
 */
public final class ConfigUtils extends ConfigTools {

    private ConfigUtils() {
    }
}
