package beldetia.marvin.services;

/**
 * A service argument whose value is given by an expression. Implementations are
 * {@link ServiceArgument}s; the configuration names them in an {@code Evaluate} element.
 */
public interface DynamicArgument {

    /**
     * @param expression the expression that gives the value
     */
    void setExpression(String expression);

    /**
     * @param type the declared type of the argument
     */
    void setType(Class<?> type);
}
