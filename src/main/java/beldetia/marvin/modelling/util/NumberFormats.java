/*
 * Formats doubles as fixed-decimal strings through four DecimalFormat instances built once in the
 * static initializer, each with US symbols and HALF_UP rounding. Each pattern is reachable in two
 * ways: a static method that takes a primitive double, and a shared Function<Double, String> that
 * calls the same formatter. Because they share that formatter, both ways give the same text for
 * the same value.
 */
package beldetia.marvin.modelling.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.function.Function;

public final class NumberFormats {
	private static final NumberFormat FORMAT_0_00;
	private static final NumberFormat FORMAT_0_000;
	private static final NumberFormat FORMAT_0_0000;
	private static final NumberFormat FORMAT_000_000;
	
	private static final Function<Double, String> FORMATF_0_00;
	private static final Function<Double, String> FORMATF_0_000;
	private static final Function<Double, String> FORMATF_0_0000;
	private static final Function<Double, String> FORMATF_000_000;

    static {
    	// Locale.US symbols keep '.' as the decimal separator, whatever the default locale is.
    	FORMAT_0_00 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    	FORMAT_0_000 = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    	FORMAT_0_0000 = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
    	FORMAT_000_000 = new DecimalFormat("000.000", DecimalFormatSymbols.getInstance(Locale.US));
    	
    	// DecimalFormat rounds HALF_EVEN by default; with HALF_UP, 0.125 under "0.00" becomes
    	// "0.13" rather than "0.12".
    	FORMAT_0_00.setRoundingMode(RoundingMode.HALF_UP);
    	FORMAT_0_000.setRoundingMode(RoundingMode.HALF_UP);
    	FORMAT_0_0000.setRoundingMode(RoundingMode.HALF_UP);
    	FORMAT_000_000.setRoundingMode(RoundingMode.HALF_UP);
    	
    	// The wrapper unboxes its argument, so applying it to a null Double throws
    	// NullPointerException.
    	FORMATF_0_00 = new Function<Double, String>() {
			public String apply(Double f) {
				return FORMAT_0_00.format(f.doubleValue());
			}
			// The toString text describes the pattern and rounding, so the Function shows readably
			// when printed or logged.
			public String toString() {
				return "Format using pattern 0.00 with rounding HALF_UP";
			}
    	};
    	FORMATF_0_000 = new Function<Double, String>() {
			public String apply(Double f) {
				return FORMAT_0_000.format(f.doubleValue());
			}
			public String toString() {
				return "Format using pattern 0.000 with rounding HALF_UP";
			}
    	};
    	FORMATF_0_0000 = new Function<Double, String>() {
			public String apply(Double f) {
				return FORMAT_0_0000.format(f.doubleValue());
			}
			public String toString() {
				return "Format using pattern 0.0000 with rounding HALF_UP";
			}
    	};
    	FORMATF_000_000 = new Function<Double, String>() {
			public String apply(Double f) {
				return FORMAT_000_000.format(f.doubleValue());
			}
			public String toString() {
				return "Format using pattern 000.000 with rounding HALF_UP";
			}
    	};
    }
    
	public static String format_0_00(double d) {
		return FORMAT_0_00.format(d);
	}
	public static String format_0_000(double d) {
		return FORMAT_0_000.format(d);
	}
	public static String format_0_0000(double d) {
		return FORMAT_0_0000.format(d);
	}
	/**
	 * Three integer zeros set a minimum, not a maximum: 5.5 gives "005.500" and 1234.5 gives
	 * "1234.500".
	 */
	public static String format_000_000(double d) {
		return FORMAT_000_000.format(d);
	}
	
	/**
	 * Immutable. Format using pattern 0.00 with rounding HALF_UP
	 * @return
	 */
	public static Function<Double, String> formatter_0_00() {
		// Each call returns the same shared Function instance, not a new one.
		return FORMATF_0_00;
	}
	/**
	 * Immutable. Format using pattern 0.000 with rounding HALF_UP
	 * @return
	 */
	public static Function<Double, String> formatter_0_000() {
		return FORMATF_0_000;
	}
	/**
	 * Immutable. Format using pattern 0.0000 with rounding HALF_UP
	 * @return
	 */
	public static Function<Double, String> formatter_0_0000() {
		return FORMATF_0_0000;
	}
	/**
	 * Immutable. Format using pattern 000.000 with rounding HALF_UP
	 * @return
	 */
	public static Function<Double, String> formatter_000_000() {
		return FORMATF_000_000;
	}
	
	/**
	 * The private constructor blocks instantiation, so callers use only the static members.
	 */
	private NumberFormats() {
    	super();
    }
}
