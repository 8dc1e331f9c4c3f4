package beldetia.util.concurrent.processors;

import beldetia.util.concurrent.ConcurrentProcessor;
import beldetia.util.concurrent.InputProducer;
import beldetia.util.concurrent.WorkUnitFactory;

import java.util.concurrent.ExecutionException;

/**
 * Creates concurrent processors.
 */
public final class ConcurrentProcessors {

    /** A processor that returns the results in the order of the inputs. */
    public static final int ORDERED = 1;

    private ConcurrentProcessors() {
    }

    /**
     * @param type the kind of processor; {@link #ORDERED} is the only kind
     * @param inputProducer the inputs
     * @param workUnitFactory creates the work units
     * @return a processor, not yet started
     * @throws ExecutionException if the type is unknown
     */
    public static ConcurrentProcessor create(int type, InputProducer<?> inputProducer, WorkUnitFactory workUnitFactory)
            throws ExecutionException {
        if (type != ORDERED) {
            throw new ExecutionException(new IllegalArgumentException("Unknown processor type: " + type));
        }
        return new ConcurrentProcessor(inputProducer, workUnitFactory);
    }
}
