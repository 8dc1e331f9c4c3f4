package beldetia.marvin.services;

import com.beldetia.common.annotations.PublicApi;

/**
 * One argument of a service: its name, alias, type and default value.
 *
 * @param <T> the type of the value
 */
@PublicApi
public class ServiceArgument<T> {

    private String name;
    private String alias;
    private Class<?> type;
    private T value;

    /**
     * @param value the default value; may be null
     * @param type the type of the argument
     * @param <T> the type of the value
     * @return the new argument
     */
    public static <T> ServiceArgument<T> createArgumentAs(T value, Class<T> type) {
        final ServiceArgument<T> argument = new ServiceArgument<>();
        argument.value = value;
        argument.type = type;
        return argument;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + " (" + (type != null ? type.getSimpleName() : "?") + ")";
    }
}
