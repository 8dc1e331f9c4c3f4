package beldetia.naming.n2s.lexer.data;

/**
 * The carbon count range of a generic group, "C1-4".
 */
public class CarbonCountRange {
	private final int lower;
	private final int higher;

	public CarbonCountRange(int lower, int higher) {
		this.lower = lower;
		this.higher = higher;
	}

	public int getLowerCount() {
		return lower;
	}

	public int getHigherCount() {
		return higher;
	}

	@Override
	public String toString() {
		return "C" + lower + "-" + higher;
	}
}
