package beldetia.naming.n2s.lexer.data;

/**
 * A named locant that is no position number; it is looked up in the locant map of the structure by its name.
 */
public class SpecialLocant extends Locant {
	public static final SpecialLocant loc1 = new SpecialLocant("loc1");
	public static final SpecialLocant loc2 = new SpecialLocant("loc2");
	public static final SpecialLocant end2 = new SpecialLocant("end2");

	private final String label;

	public SpecialLocant(String label) {
		this.label = label;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SpecialLocant && ((SpecialLocant) o).label.equals(label);
	}

	@Override
	public int hashCode() {
		return label.hashCode();
	}

	@Override
	public String toString() {
		return label;
	}
}
