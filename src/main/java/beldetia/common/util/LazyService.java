package beldetia.common.util;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.function.Predicate;

/**
 * An implementation of a service interface, looked up with {@link ServiceLoader} on the first
 * {@link #get()}. The class loader of the calling class is used, and the first implementation
 * found (that passes the filter, if one is given) is returned.
 *
 * @param <T> the service interface
 */
public class LazyService<T> extends Lazy<T> {

    /**
     * What {@link #get()} does when no implementation is found.
     */
    public enum WhenNotFound {
        /** Throws {@link IllegalStateException}. */
        THROW_EXCEPTION,
        /** Returns null. */
        RETURN_NULL
    }

    private LazyService(Class<T> service, Class<?> caller, Predicate<Class<?>> filter, WhenNotFound whenNotFound) {
        super(() -> load(service, caller, filter, whenNotFound));
    }

    /**
     * @param service the service interface
     * @param caller the class whose class loader finds the implementations
     * @param whenNotFound what happens when none is found
     * @return the lazily found service
     */
    public static <T> LazyService<T> of(Class<T> service, Class<?> caller, WhenNotFound whenNotFound) {
        return new LazyService<>(service, caller, c -> true, whenNotFound);
    }

    /**
     * @param service the service interface
     * @param caller the class whose class loader finds the implementations
     * @param filter accepts the implementation classes that may be used
     * @param whenNotFound what happens when none is found
     * @return the lazily found service
     */
    public static <T> LazyService<T> ofFiltered(Class<T> service, Class<?> caller, Predicate<Class<?>> filter,
            WhenNotFound whenNotFound) {
        return new LazyService<>(service, caller, filter, whenNotFound);
    }

    private static <T> T load(Class<T> service, Class<?> caller, Predicate<Class<?>> filter, WhenNotFound whenNotFound) {
        Iterator<ServiceLoader.Provider<T>> it = ServiceLoader.load(service, caller.getClassLoader()).stream().iterator();
        while (it.hasNext()) {
            ServiceLoader.Provider<T> provider = it.next();
            if (filter.test(provider.type())) {
                return provider.get();
            }
        }
        if (whenNotFound == WhenNotFound.THROW_EXCEPTION) {
            throw new IllegalStateException("No implementation of " + service.getName() + " found.");
        }
        return null;
    }
}
