package beldetia.marvin.modelling.util;

import beldetia.common.util.MProgressMonitor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CancellationTest {

    @Test
    void timeoutCancellerCancelsAfterItsTime() throws Exception {
        TimeoutCancellerImpl c = new TimeoutCancellerImpl(30);
        assertFalse(c.isCancelled());
        Thread.sleep(60);
        assertTrue(c.isCancelled());
        assertFalse(new TimeoutCancellerImpl(0).isCancelled());
    }

    /** A monitor that refuses values above a limit, as a user pressing Cancel would. */
    static class Monitor implements MProgressMonitor {
        final List<Integer> values = new ArrayList<>();
        int max;
        @Override public void initProgressMonitor(String note, int min, int max) { this.max = max; }
        @Override public boolean setProgressValue(int value) { values.add(value); return value < 5; }
        @Override public int getMaximum() { return max; }
        @Override public void setMaximum(int max) { this.max = max; }
        @Override public boolean isCanceled() { return false; }
        @Override public boolean isDialogVisible() { return false; }
        @Override public MProgressMonitor newInstance() { return this; }
        @Override public MProgressMonitor getChild() { return this; }
        @Override public int getLevel() { return 0; }
    }

    @Test
    void progressHolderForwardsValuesAndCancelsWhenRefused() {
        Monitor m = new Monitor();
        CancellerImpl canceller = new CancellerImpl(false);
        ProgressTools.MProgressMonitorHolder h = new ProgressTools.MProgressMonitorHolder(m, "work", canceller);
        h.init(8);
        h.set(2);
        h.set(1);   // values never go back
        assertFalse(canceller.isCancelled());
        h.set(12);  // capped at the maximum, refused by the monitor
        assertEquals(List.of(2, 8), m.values);
        assertEquals(8, m.getMaximum());
        assertTrue(canceller.isCancelled());
    }
}
