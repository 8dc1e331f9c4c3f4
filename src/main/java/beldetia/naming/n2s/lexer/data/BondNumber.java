package beldetia.naming.n2s.lexer.data;

/**
 * A bond locant ("1(2)" or a plain number read as the bond from that atom to the next).
 */
public class BondNumber extends Locant {
	private final Locant first;
	private final Locant second;

	/** The bond from l to the atom numbered one higher. */
	public BondNumber(SimpleLocant l) {
		this(l, new SimpleLocant(l.getValue() + 1, l.getPrimes()));
	}

	public BondNumber(Locant first, Locant second) {
		this.first = first;
		this.second = second;
		value = first.getValue();
		primes = first.getPrimes();
	}

	public Locant getFirstLocant() {
		return first;
	}

	public Locant getSecondLocant() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BondNumber && first.equals(((BondNumber) o).first) && second.equals(((BondNumber) o).second);
	}

	@Override
	public int hashCode() {
		return first.hashCode() * 31 + second.hashCode();
	}

	@Override
	public String toString() {
		return first + "(" + second + ")";
	}
}
