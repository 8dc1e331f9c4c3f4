/*
 * Measures elapsed time across one or more start/stop cycles and counts work units added while it
 * runs, then formats the time, the count and the average time per unit as text. start must come
 * before addWorkUnits or stop, and each stop adds the running span to the total. The static
 * helpers scale durations, byte counts and plain counts to a readable unit.
 */
package beldetia.util.progress;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class Stopwatch {

	private final String name;

	private long startTimeNanos;

	private boolean running = false;

	private long elapsedTimeNanos = 0;

	private long workUnits = 0;

	public Stopwatch() {
		this.name = "";
	}

	public Stopwatch(String name) {
		Objects.requireNonNull(name);
		this.name = name;
	}

	/**
	 * Units are only accepted while running, so a stopped watch never changes its count.
	 */
	public void addWorkUnits(long workUnits) {
		if (!running) {
			throw new IllegalStateException();
		}
		if (workUnits <= 0) {
			throw new IllegalArgumentException("Illegal invocation count " + workUnits);
		}
		this.workUnits += workUnits;
	}

	public Stopwatch start() {
		if (running) {
			throw new IllegalStateException("Already running.");
		}
		startTimeNanos = System.nanoTime();
		running = true;
		return this;
	}

	public void stop() {
		if (!running) {
			throw new IllegalStateException("Already stopped.");
		}
		// Adds rather than assigns, so a later start and stop extends the total instead of
		// replacing it.
		elapsedTimeNanos += System.nanoTime() - startTimeNanos;
		running = false;
	}

	public String name() {
		return name;
	}

	public long workUnits() {
		return workUnits;
	}

	/**
	 * While running, the span since the last start is added, so the value grows between calls.
	 */
	public long elapsedTime(TimeUnit timeUnit) {
		long t = elapsedTimeNanos;
		if (running) {
			t += System.nanoTime() - startTimeNanos;
		}
		return timeUnit.convert(t, TimeUnit.NANOSECONDS);
	}

	/**
	 * The smaller units are only reached for fractions, such as the per-unit average: 0.25 ms
	 * gives 250 us and 0.005 ms gives 5000 ns.
	 */
	public static String toHumanReadableTimeUnit(double ms){
		if (ms < 0.00001) {
			return (long) (1_000_000_000 * ms) + " ps";
		}
		if (ms < 0.01) {
			return (long) (1_000_000 * ms) + " ns";
		}
		if (ms < 10) {
			return (long) (1000 * ms) + " us";
		}
		if (ms < 10_000) {
			return (long) ms + " ms";
		}
		return (long) (ms / 1000) + " s";
	}

	/**
	 * Bitwise shift and close rounding with a single decimal point.
	 */
	private static String binShift(long in, int bits) {
		// String.format uses the default locale, so the decimal separator can differ: 1536 shifted
		// by 10 bits is 1.5.
		return String.format("%.1f", (double)in / (1l << bits));
	}

	public static String toIecBinaryUnits(long bytes){
		if (bytes < 1024)
			return bytes + " B";
		if (bytes < 1_048_576)
			return binShift(bytes, 10) + " KiB";
		if (bytes < 1_073_741_824)
			return binShift(bytes, 20) + " MiB";
		if (bytes < 1_099_511_627_776l)
			return binShift(bytes, 30) + " GiB";
		if (bytes < 1_125_899_906_842_624l)
			return binShift(bytes, 40) + " TiB";
		else
			return binShift(bytes, 50) + " PiB";
	}

	/**
	 * Divides with truncation: 12_345_678 is at least 10_000_000, so it prints as 12 M.
	 */
	public static String toSiPrefixedString(long measure) {
		if (measure < 10000)
			return String.valueOf(measure);
		if (measure < 10_000_000)
			return (measure / 1000) + " k";
		if (measure < 10_000_000_000l)
			return (measure / 1_000_000) + " M";
		if (measure < 10_000_000_000_000l)
			return (measure / 1_000_000_000) + " G";
		if (measure < 10_000_000_000_000_000l)
			return (measure / 1_000_000_000_000l) + " T";
		else
			return (measure / 1_000_000_000_000_000l) + " P";
	}

	public String toString(boolean appendWorkUnits) {
		StringBuilder ret = new StringBuilder(80);
		if (!running) {
			ret.append("(Finished) ");
		}
		if (!name.isEmpty()) {
			ret.append(name).append(' ');
		}
		// convert truncates to whole milliseconds, so a run under 1 ms shows 0 us.
		long dt = elapsedTime(TimeUnit.MILLISECONDS);
		ret.append("time: ").append(toHumanReadableTimeUnit(dt));
		if (appendWorkUnits && workUnits > 0) {
			// For 250 ms over 1000 units, avg is 0.25 ms and prints as 250 us each.
			double avg = (double) dt / workUnits;
			String avgs = toHumanReadableTimeUnit(avg);
			String invs = Stopwatch.toSiPrefixedString(workUnits);
			ret.append(" (").append(invs).append(" x ").append(avgs).append(" each)");
		}
		return ret.toString();
	}

	@Override
	public String toString() {
		return toString(true);
	}

}
