package beldetia.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Processes one input at a time for a {@link ConcurrentProcessor}: {@link #setInput(Object)} gives
 * it the input, and {@link #call()} returns the result. A work unit is used by one thread at a
 * time, so it may keep state between inputs.
 */
public interface WorkUnit extends Callable<Object> {

    void setInput(Object input) throws ExecutionException;
}
