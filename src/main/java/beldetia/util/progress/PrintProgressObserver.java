package beldetia.util.progress;

import java.io.PrintStream;
import java.util.function.Consumer;

/**
 * Reports progress by printing messages to a console.
 */
public class PrintProgressObserver implements ProgressObserver {

	private final Consumer<String> console;

	private final Stopwatch stopwatch;
	/**
	 * -1 means indeterminate; toString shows counts and a percentage only once this is positive.
	 */
	private long totalWork = -1;
	private final AutoThrottle at;

	private boolean done = false;

	public PrintProgressObserver(String name) {
		this(System.out, name, 100);
	}

	/**
	 * @param targetDelayInMs Automatic throttle parameter, a target delay between two messages which
	 * 		is desired by the user. Zero or a negative value disables the automatic throttle.
	 */
	public PrintProgressObserver(PrintStream console, String name, long targetDelayInMs) {
		this(console::println, name, targetDelayInMs);
	}

	/**
	 * @param targetDelayInMs Automatic throttle parameter, a target delay between two messages which
	 * 		is desired by the user. Zero or a negative value disables the automatic throttle.
	 */
	public PrintProgressObserver(Consumer<String> console, String name, long targetDelayInMs) {
		// A delay of zero or less prints on every worked call. Otherwise the first worked call
		// always prints.
		at = targetDelayInMs <= 0 ? () -> true :
				new TimingThrottle(targetDelayInMs, true);
		// The stopwatch starts here, so reported time includes any wait before the first worked
		// call.
		stopwatch = new Stopwatch(name).start();
		this.console = console;
	}

	/**
	 * @return <em>Running</em> stopwatch, used internally.
	 * 		Never <code>null</code>.
	 */
	public Stopwatch stopwatch() {
		return stopwatch;
	}

	@Override
	public void switchToDeterminate(long totalWork) {
		if (totalWork < 1) {
			throw new IllegalArgumentException("Invalid total work " + totalWork);
		}
		// Total work can be set only once, and close does not clear it.
		if (this.totalWork > 0) {
			throw new IllegalStateException("Total work already set to "
					+ this.totalWork + ", can not set to " + totalWork);
		}
		this.totalWork = totalWork;
	}

	@Override
	public void worked(long work) {
		if (work <= 0) {
			throw new IllegalArgumentException("Illegal work unit count " + work);
		}
		// The stopwatch stops on close, so worked after close throws IllegalStateException here.
		stopwatch.addWorkUnits(work);
		if (at.invocation())
			console.accept(toString());
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void close() {
		// Close can be called repeatedly: Stopwatch.stop throws if called twice, and the final
		// line is printed once.
		if (done) return;
		done = true;
		stopwatch.stop();
		console.accept(toString());
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		String ts = stopwatch.toString(true);
		ret.append(ts);
		if (totalWork > 0) {
			String invs = Stopwatch.toSiPrefixedString(stopwatch.workUnits());
			String tots = Stopwatch.toSiPrefixedString(totalWork);
			ret.append(" (").append(invs).append(" of ").append(tots).append("; ")
					.append(100 * stopwatch.workUnits() / totalWork).append(" %)");
		}
		return ret.toString();
	}

}
