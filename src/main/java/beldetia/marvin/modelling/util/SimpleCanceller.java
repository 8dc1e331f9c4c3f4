package beldetia.marvin.modelling.util;

/**
 * Asked by long calculations whether they should stop.
 */
public interface SimpleCanceller {
	/** @return true if the calculation should stop */
	boolean isCancelled();
}
