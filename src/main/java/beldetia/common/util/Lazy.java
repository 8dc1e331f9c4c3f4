package beldetia.common.util;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * A value computed on the first {@link #get()} and kept for later calls. Safe to share between
 * threads; the value is computed once.
 *
 * @param <T> type of the value
 */
public class Lazy<T> implements Supplier<T> {

    private Supplier<? extends T> supplier;
    private volatile boolean computed;
    private T value;

    protected Lazy(Supplier<? extends T> supplier) {
        this.supplier = Objects.requireNonNull(supplier);
    }

    /**
     * @param supplier computes the value on the first {@link #get()}
     * @return a lazy value
     */
    public static <T> Lazy<T> of(Supplier<? extends T> supplier) {
        return new Lazy<>(supplier);
    }

    /**
     * @param value the value, already known
     * @return a lazy value that returns it
     */
    public static <T> Lazy<T> ofKnown(T value) {
        Lazy<T> lazy = new Lazy<>(() -> value);
        lazy.get();
        return lazy;
    }

    @Override
    public T get() {
        if (!computed) {
            synchronized (this) {
                if (!computed) {
                    value = supplier.get();
                    computed = true;
                    supplier = null;
                }
            }
        }
        return value;
    }
}
