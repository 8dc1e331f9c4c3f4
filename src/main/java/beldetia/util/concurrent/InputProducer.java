package beldetia.util.concurrent;

import java.util.concurrent.ExecutionException;

/**
 * Source of the inputs of a {@link ConcurrentProcessor}.
 *
 * @param <T> input type
 */
public interface InputProducer<T> {

    /**
     * May block until the next input is available.
     *
     * @return whether there is another input
     */
    boolean hasNext() throws InterruptedException, ExecutionException;

    /**
     * @return the next input
     */
    T getNext() throws InterruptedException, ExecutionException;
}
