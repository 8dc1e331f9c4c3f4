package beldetia.jep;

/**
 * A user parameter of a Chemical Terms function, as the evaluator configuration documents it.
 *
 * @param name the parameter name
 * @param type the value type
 * @param defaultValue the default value, or empty
 * @param description what the parameter sets
 */
public record UserParam(String name, String type, String defaultValue, String description) {
}
