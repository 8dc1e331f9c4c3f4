package beldetia.marvin.modelling.debug;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Indented debug output of the modelling code. Lines are indented by the current level
 * ({@link #incLevel(String)}, {@link #decLevel()}). A table is opened with {@link #Tstart()}, each
 * row with {@link #Trow()}, cells are added with the {@code Tprint*} methods and the table is
 * closed with {@link #Tstop()}; cells of a row are separated by " | ".
 */
public class DebugPrinter {

	private static final DecimalFormat NUMBER = new DecimalFormat("0.0000",
			DecimalFormatSymbols.getInstance(Locale.US));

	private final PrintStream out;
	private final boolean willPrint;
	private int level = 0;
	private boolean inTable = false;
	private StringBuilder row = null;

	/**
	 * @param out the stream written to
	 * @param willPrint false makes every method a no-op
	 */
	public DebugPrinter(PrintStream out, boolean willPrint) {
		this.out = out;
		this.willPrint = willPrint;
	}

	/** @return true if this printer writes anything */
	public boolean getWillPrint() {
		return willPrint;
	}

	/** Formats a number with four decimals. */
	public static String formatNumber(double d) {
		synchronized (NUMBER) {
			return NUMBER.format(d);
		}
	}

	private String indent() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < level; i++) {
			sb.append("  ");
		}
		return sb.toString();
	}

	public void println(String s) {
		if (willPrint) {
			flushRow();
			out.println(indent() + s);
		}
	}

	public void print(String s) {
		if (willPrint) {
			out.print(s);
		}
	}

	/** Prints a bold (framed) line. */
	public void printB(String s) {
		println("** " + s + " **");
	}

	public void printHR() {
		println("----------------------------------------");
	}

	public void reportError(String s) {
		if (willPrint) {
			flushRow();
			out.println(indent() + "ERROR " + s);
		}
	}

	public void incLevel(String title) {
		println(title);
		level++;
	}

	public void decLevel() {
		if (level > 0) {
			level--;
		}
	}

	// ---- tables -----------------------------------------------------------------------------

	public void Tstart() {
		flushRow();
		inTable = true;
	}

	public void Trow() {
		flushRow();
		row = new StringBuilder();
	}

	public void Tstop() {
		flushRow();
		inTable = false;
	}

	private void cell(String s) {
		if (!willPrint) {
			return;
		}
		if (row == null) {
			row = new StringBuilder();
		}
		if (row.length() > 0) {
			row.append(" | ");
		}
		row.append(s);
		if (!inTable) {
			flushRow();
		}
	}

	private void flushRow() {
		if (willPrint && row != null && row.length() > 0) {
			out.println(indent() + row);
		}
		row = null;
	}

	public void Tprint(String s) {
		cell(s);
	}

	/** A centred cell. */
	public void TprintC(String s) {
		cell(s);
	}

	/** A bold centred (header) cell. */
	public void TprintBC(String s) {
		cell("*" + s + "*");
	}

	public void TprintBC(int i) {
		TprintBC(String.valueOf(i));
	}

	/** A header cell spanning the given number of columns. */
	public void TprintBC(int span, String s) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 1; i < span; i++) {
			sb.append(" |");
		}
		TprintBC(sb.toString());
	}

	// ---- arrays -----------------------------------------------------------------------------

	public void printVector(double[] v) {
		if (!willPrint) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		if (v != null) {
			for (double d : v) {
				sb.append(formatNumber(d)).append(' ');
			}
		}
		println(sb.toString());
	}

	public void printVector(int[] v) {
		if (!willPrint) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		if (v != null) {
			for (int d : v) {
				sb.append(d).append(' ');
			}
		}
		println(sb.toString());
	}

	public void printMatrix(double[][] m) {
		if (m != null) {
			for (double[] r : m) {
				printVector(r);
			}
		}
	}
}
