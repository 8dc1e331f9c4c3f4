package beldetia.util.progress;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * Progress report of long running calculations.
 */
@PublicApi
public interface ProgressObserver extends AutoCloseable {

	/**
	 * @return Returns an implementation that does not do anything.
	 * 		The methods of this implementation normally do nothing,
	 * 		never throwing any exceptions.
	 */
	static ProgressObserver nullObserver() {
		// Each call returns a new stateless instance that accepts any argument without checks.
		return new ProgressObserver() {
			@Override
			public void switchToDeterminate(long totalWork) {}

			@Override
			public void worked(long work) {}

			@Override
			public void close() {}

			@Override
			public boolean isCancelled() {
				return false;
			}
		};
	}

	/**
	 * Determinate phase sets the minimum number of work units
	 * the application will be about to call that designate
	 * how much work is completed.
	 *
	 * @param totalWork Total required work units, measure of this
	 * 		is specific to the task. The value is expected to be
	 * 		greater than zero.
	 *
	 * @throws IllegalArgumentException If <code>totalWork</code> is
	 * 		zero or negative.
	 * @throws IllegalStateException If determinate phase already
	 * 		started but not finished.
	 */
	void switchToDeterminate(long totalWork);

	/**
	 * Names the unit of work being done. This method can be called
	 * several times during an observation.
	 * <p/>
	 * This method is scheduled to be <b>removed</b>!
	 *
	 * @param workUnit Can not be <code>null</code> or blank. The
	 * 		name of the work unit to be displayed for the observer.
	 */
	@Deprecated(forRemoval = true)
	@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
	default void workUnit(String workUnit) {}

	/**
	 * Notifies progress by a specific number of work units.
	 *
	 * @param work The number of work units just completed.
	 */
	void worked(long work);

	/**
	 * Indicates that the task has been completed. Clients
	 * cannot use the instance again as the task is done.
	 *
	 * @deprecated Use {@link #close()}
	 * 		instead.
	 */
	@Deprecated(forRemoval = true)
	@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
	default void done() {
		// Calling both done and close is only harmless where close can run twice, as in
		// PrintProgressObserver.
		close();
	}

	/**
	 * Redeclared without a throws clause, so try-with-resources callers need not handle Exception.
	 */
	@Override
	void close();

	/**
	 * Defines how much of the parent progress is the subtask taking
	 * when its requested work is incremented by a certain number of
	 * work units.
	 *
	 * @param name The name of the subtask to be shown for the user.
	 * 		The name can be <code>null</code> or blank. The exact
	 * 		behavior depends on the implementation of the interface,
	 * 		and no assumption should be made by the client about how
	 * 		this parameter will be used in the parent.
	 * @param work Requested number of work units, expected to be
	 * 		greater than zero. Again, the use of this parameter
	 * 		depends on the implementation: invalid values will not
	 * 		necessarily result in an error.
	 *
	 * @return Instance for progress changes of the sub-task. The
	 * 		object corresponding to a single subtask is used only
	 * 		once.
	 *
	 * @deprecated This is a rather complicated operation, whose
	 * 		usage is not expected to be widespread. If there is
	 * 		a use case, an implementation detail should be added
	 * 		instead of a part of this framework interface.
	 */
	@Deprecated(forRemoval = true)
	@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
	default ProgressObserver subTask(String name, long work) {
		// Captured because inside the anonymous class, this refers to the subtask.
		ProgressObserver parent = this;
		return new ProgressObserver() {
			@Override
			public void switchToDeterminate(long totalWork) {}

			@Override
			public void worked(long work) {}

			@Override
			public void close() {
				parent.worked(work);
			}

			@Override
			public boolean isCancelled() {
				// Cancellation is the only state the subtask shares with its parent.
				return parent.isCancelled();
			}
		};
	}

	/**
	 * Provides a means for clients to see whether the long running
	 * task should be cancelled. It is the client’s responsibility
	 * to respond to this request and stop execution as soon as it
	 * can.
	 *
	 * @return <code>true</code> when the task is cancelled.
	 */
	boolean isCancelled();

}
