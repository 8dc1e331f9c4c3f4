package beldetia.marvin.modelling.util;

/**
 * Progress of a calculation with a known number of steps.
 */
public interface ProgressMonitor {
	/** Starts the progress with the given number of steps (only the first call counts). */
	void init(int maxValue);

	/** Reports the number of steps done. */
	void set(int value);

	/** Ends the progress. */
	void close();
}
