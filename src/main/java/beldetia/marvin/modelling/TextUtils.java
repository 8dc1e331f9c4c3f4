package beldetia.marvin.modelling;

import beldetia.marvin.modelling.debug.DebugPrinter;

/**
 * Text helpers of the modelling code.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/** Formats a number with four decimals, as the debug output does. */
	public static String formatNumber(double d) {
		return DebugPrinter.formatNumber(d);
	}
}
