package beldetia.naming.n2s.lexer.data;

/**
 * A charge given at a position ("1+"); the value is the position, the charge is kept beside it.
 */
public class IonNumber extends Locant {
	private final int charge;

	public IonNumber(int value, int charge) {
		this.value = value;
		this.charge = charge;
	}

	@Override
	public String toString() {
		return value + (charge > 0 ? "+" : "-");
	}
}
