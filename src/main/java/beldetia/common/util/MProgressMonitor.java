package beldetia.common.util;

/**
 * Receives the progress of a long task and tells it whether it was cancelled.
 */
public interface MProgressMonitor {

    /**
     * Starts the monitor.
     *
     * @param note text describing the task
     * @param min the value at the start
     * @param max the value at the end
     */
    void initProgressMonitor(String note, int min, int max);

    /**
     * @param value the current value
     * @return false if the task should stop
     */
    boolean setProgressValue(int value);

    int getMaximum();

    void setMaximum(int max);

    boolean isCanceled();

    boolean isDialogVisible();

    /**
     * @return a new monitor of the same kind
     */
    MProgressMonitor newInstance();

    /**
     * @return the monitor of a subtask, or null
     */
    MProgressMonitor getChild();

    /**
     * @return the nesting level of this monitor
     */
    int getLevel();
}
