package beldetia.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.util.concurrent.processors.ConcurrentProcessors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

class ConcurrentProcessorTest {

    private static class ListProducer implements InputProducer<Integer> {
        private final Iterator<Integer> it;

        ListProducer(List<Integer> inputs) {
            it = inputs.iterator();
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public Integer getNext() {
            return it.next();
        }
    }

    /** Squares its input; slower for small inputs, so later inputs finish first. Fails on -1. */
    private static class SquareUnit implements WorkUnit {
        private int input;

        @Override
        public void setInput(Object o) {
            input = (Integer) o;
        }

        @Override
        public Object call() throws Exception {
            if (input < 0) {
                throw new IllegalStateException("negative");
            }
            Thread.sleep(Math.max(0, 20 - input));
            return input * input;
        }
    }

    private static ConcurrentProcessor start(List<Integer> inputs) throws ExecutionException {
        ConcurrentProcessor p = ConcurrentProcessors.create(1, new ListProducer(inputs), SquareUnit::new);
        p.setWorkerThreadCount(4);
        p.start();
        return p;
    }

    @Test
    void returnsTheResultsInTheOrderOfTheInputs() throws Exception {
        List<Integer> inputs = new ArrayList<>();
        List<Object> expected = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            inputs.add(i);
            expected.add(i * i);
        }
        ConcurrentProcessor p = start(inputs);
        List<Object> results = new ArrayList<>();
        while (p.hasNext()) {
            results.add(p.getNext());
        }
        p.cleanup();
        assertEquals(expected, results);
    }

    @Test
    void aFailedInputThrowsAtItsOwnPositionAndTheOthersGoOn() throws Exception {
        ConcurrentProcessor p = start(List.of(2, -1, 3));
        assertEquals(4, p.getNext());
        ExecutionException e = assertThrows(ExecutionException.class, p::getNext);
        assertEquals("negative", e.getCause().getMessage());
        assertTrue(p.hasNext());
        assertEquals(9, p.getNext());
        assertFalse(p.hasNext());
        p.cleanup();
    }
}
