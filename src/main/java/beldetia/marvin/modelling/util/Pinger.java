package beldetia.marvin.modelling.util;

/**
 * Callback told each time an observed event happens (for example each coordinate update or
 * function evaluation of an optimization).
 */
public interface Pinger {
	/** Called at each event. */
	void ping();
}
