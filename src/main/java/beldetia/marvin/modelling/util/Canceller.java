package beldetia.marvin.modelling.util;

/**
 * A canceller that can be switched: {@link #set()} cancels, {@link #reset()} clears it.
 */
public interface Canceller extends SimpleCanceller {
	/** Cancels. */
	void set();

	/** Clears the cancellation where the implementation allows it. */
	void reset();
}
