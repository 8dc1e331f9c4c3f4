package beldetia.naming.n2s.lexer.data;

/**
 * A plain position number with primes ("2", "4'"), optionally with a superscript ("1^2") or an alpha/beta letter
 * ("5a" for 5-alpha), or a Greek-letter locant (alpha, beta, ...) whose value is the letter's rank.
 */
public class SimpleLocant extends Locant {
	public static final SimpleLocant One = new SimpleLocant(1);
	public static final SimpleLocant Two = new SimpleLocant(2);
	public static final SimpleLocant Alpha = greek(1);
	public static final SimpleLocant Beta = greek(2);
	public static final SimpleLocant Gamma = greek(3);
	/** The locant "per" (every position). */
	public static final SimpleLocant Per = new SimpleLocant(-1);
	/** The list holding only {@link #Per}. */
	public static final LocantList Pers = LocantList.simpleList(Per);

	/** 'a' for alpha, 'b' for beta after a number ("5a"); 0 when none. */
	public char greekLetter;
	private boolean greek;
	private int superscript = -1;

	public SimpleLocant(int value) {
		this.value = value;
	}

	public SimpleLocant(int value, int primes) {
		this.value = value;
		this.primes = primes;
	}

	private static SimpleLocant greek(int rank) {
		SimpleLocant res = new SimpleLocant(rank);
		res.greek = true;
		return res;
	}

	@Override
	public boolean isGreekLetter() {
		return greek;
	}

	@Override
	public boolean isNumGreekLocant() {
		return greekLetter != 0;
	}

	@Override
	public boolean isSimpleNumber() {
		return !greek && this != Per;
	}

	@Override
	public boolean isOne() {
		return !greek && value == 1 && primes == 0;
	}

	public boolean hasSuperscript() {
		return superscript >= 0;
	}

	public int getSuperscript() {
		return superscript;
	}

	@Override
	public SimpleLocant asSimpleLocant() {
		return this;
	}

	@Override
	public StereoNumber toStereoNumber() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && ((SimpleLocant) o).greek == greek && ((SimpleLocant) o).greekLetter == greekLetter;
	}

	@Override
	public int hashCode() {
		return super.hashCode() + (greek ? 50 : 0);
	}

	@Override
	public String toString() {
		if (this == Per) return "per";
		if (greek) return "\u03B1\u03B2\u03B3\u03B4\u03B5\u03B6\u03B7\u03B8\u03B9\u03BA\u03BB\u03BC\u03BD\u03BE\u03BF\u03C0".substring(value - 1, value) + "'".repeat(primes);
		StringBuilder res = new StringBuilder().append(value).append("'".repeat(primes));
		if (superscript >= 0) res.append('^').append(superscript);
		if (greekLetter != 0) res.append(greekLetter);
		return res.toString();
	}
}
