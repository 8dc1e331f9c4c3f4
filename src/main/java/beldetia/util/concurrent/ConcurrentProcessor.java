package beldetia.util.concurrent;

import java.util.NoSuchElementException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Processes the inputs of an {@link InputProducer} on several worker threads and hands out the
 * results in the order of the inputs. Each worker thread has its own {@link WorkUnit}.
 * <p>
 * Use: {@link #setWorkerThreadCount(int)} (optional), {@link #start()}, then {@link #hasNext()} and
 * {@link #getNext()} until the inputs are used up, and {@link #cleanup()}. An exception of a work
 * unit is thrown by {@link #getNext()} for its input, wrapped in an {@link ExecutionException}.
 */
public class ConcurrentProcessor {

    /** Marks the end of the results. */
    private static final Future<Object> END = CompletableFuture.completedFuture(null);

    private final InputProducer<?> inputProducer;
    private final WorkUnitFactory workUnitFactory;

    private int workerThreadCount = Runtime.getRuntime().availableProcessors();

    private ExecutorService workers;
    private Thread feeder;
    private BlockingQueue<WorkUnit> freeUnits;
    private BlockingQueue<Future<Object>> results;
    private Future<Object> next;
    private volatile Throwable feederError;

    /**
     * @param inputProducer the inputs
     * @param workUnitFactory creates the work units
     */
    public ConcurrentProcessor(InputProducer<?> inputProducer, WorkUnitFactory workUnitFactory) {
        this.inputProducer = inputProducer;
        this.workUnitFactory = workUnitFactory;
    }

    /**
     * @param count the number of worker threads; takes effect at {@link #start()}
     */
    public void setWorkerThreadCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("Worker thread count must be positive: " + count);
        }
        workerThreadCount = count;
    }

    /**
     * Creates the work units and starts the threads.
     *
     * @throws ExecutionException if a work unit cannot be created
     */
    public synchronized void start() throws ExecutionException {
        freeUnits = new ArrayBlockingQueue<>(workerThreadCount);
        for (int i = 0; i < workerThreadCount; i++) {
            try {
                freeUnits.add(workUnitFactory.createWorkUnit());
            } catch (Exception e) {
                throw new ExecutionException(e);
            }
        }
        results = new ArrayBlockingQueue<>(2 * workerThreadCount + 1);
        workers = Executors.newFixedThreadPool(workerThreadCount, r -> {
            Thread t = new Thread(r, "ConcurrentProcessor worker");
            t.setDaemon(true);
            return t;
        });
        feeder = new Thread(this::feed, "ConcurrentProcessor input");
        feeder.setDaemon(true);
        feeder.start();
    }

    /**
     * Takes the inputs in order and submits each to a free work unit. The futures go into the
     * result queue in input order, which keeps the results in that order.
     */
    private void feed() {
        try {
            while (inputProducer.hasNext()) {
                Object input = inputProducer.getNext();
                WorkUnit unit = freeUnits.take();
                results.put(workers.submit(() -> {
                    try {
                        unit.setInput(input);
                        return unit.call();
                    } finally {
                        freeUnits.put(unit);
                    }
                }));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (Throwable t) {
            feederError = t;
        }
        try {
            results.put(END);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits until the result of the next input is due or the inputs are used up.
     *
     * @return whether there is another result
     * @throws ExecutionException if reading the inputs failed
     */
    public boolean hasNext() throws InterruptedException, ExecutionException {
        if (next == null) {
            next = results.take();
        }
        if (next == END) {
            if (feederError != null) {
                throw new ExecutionException(feederError);
            }
            return false;
        }
        return true;
    }

    /**
     * Waits for the result of the next input.
     *
     * @return the result of the work unit
     * @throws ExecutionException if the work unit failed on this input
     */
    public Object getNext() throws InterruptedException, ExecutionException {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Future<Object> f = next;
        next = null;
        return f.get();
    }

    /**
     * Stops the threads. May be called more than once.
     */
    public synchronized void cleanup() {
        if (feeder != null) {
            feeder.interrupt();
            feeder = null;
        }
        if (workers != null) {
            workers.shutdownNow();
            workers = null;
        }
    }
}
