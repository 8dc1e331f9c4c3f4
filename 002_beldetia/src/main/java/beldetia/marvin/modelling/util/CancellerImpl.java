package beldetia.marvin.modelling.util;

/**
 * A plain flag canceller, safe to set from another thread.
 */
public class CancellerImpl implements Canceller {

	private volatile boolean cancelled;

	/**
	 * @param cancelled the initial state
	 */
	public CancellerImpl(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void set() {
		cancelled = true;
	}

	@Override
	public void reset() {
		cancelled = false;
	}
}
