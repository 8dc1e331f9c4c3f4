package beldetia.marvin.modelling;

import beldetia.marvin.modelling.debug.DebugPrinter;

/**
 * Shared switches of the 3D clean: verbose messages and the debug printer. Verbose output is on
 * when the system property {@code beldetia.clean.verbose} is "true"; it goes to
 * {@code System.err}. The debug printer is null, so debug output is off, unless the system
 * property {@code beldetia.clean.debug} is "true".
 */
public final class CleanArgs {

	private static final boolean VERBOSE = Boolean.getBoolean("beldetia.clean.verbose");
	private static final DebugPrinter DEBUG = Boolean.getBoolean("beldetia.clean.debug")
			? new DebugPrinter(System.err, true) : null;
	private static final long START = System.currentTimeMillis();

	private CleanArgs() {
	}

	/** @return true if verbose messages are printed */
	public static boolean doVerbose() {
		return VERBOSE;
	}

	/** @return the debug printer, or null if debug output is off */
	public static DebugPrinter getDebug() {
		return DEBUG;
	}

	public static void verbose(String msg) {
		if (VERBOSE) {
			System.err.println(msg);
		}
	}

	/** Prints a title and a value. */
	public static void verbose(String title, String value) {
		verbose(title + ": " + value);
	}

	/** @return the time since this class was loaded, as seconds with three decimals */
	public static String getFormattedElapsedTime() {
		long t = System.currentTimeMillis() - START;
		return String.format(java.util.Locale.US, "%d.%03d s", t / 1000, t % 1000);
	}
}
