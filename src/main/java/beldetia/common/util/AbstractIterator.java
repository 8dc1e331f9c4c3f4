package beldetia.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base of iterators that compute each element on demand. A subclass implements
 * {@link #computeNext()}, which returns {@link #endOfData()} when no element is left.
 *
 * @param <T> element type
 */
public abstract class AbstractIterator<T> implements Iterator<T> {

    private enum State { NOT_READY, READY, DONE }

    private State state = State.NOT_READY;
    private T next;

    /**
     * @return the next element, or the result of {@link #endOfData()} when there is none
     */
    protected abstract T computeNext();

    /**
     * Marks the end of the iteration.
     *
     * @return null, to be returned by {@link #computeNext()}
     */
    protected final T endOfData() {
        state = State.DONE;
        return null;
    }

    @Override
    public final boolean hasNext() {
        if (state == State.NOT_READY) {
            T t = computeNext();
            if (state != State.DONE) {
                next = t;
                state = State.READY;
            }
        }
        return state == State.READY;
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = State.NOT_READY;
        T t = next;
        next = null;
        return t;
    }
}
