package beldetia.naming.n2s.lexer.data;

import beldetia.struc.MolAtom;

/**
 * A position with a non-standard valence ("1lambda4"): applied, it sets the valence of the atom there.
 */
public class NonStdValenceLocant extends Locant {
	private final int valence;

	public NonStdValenceLocant(Locant position, int valence) {
		this.value = position.getValue();
		this.primes = position.getPrimes();
		this.valence = valence;
	}

	@Override
	public Locant getBasicLocant() {
		return new SimpleLocant(value, primes);
	}

	@Override
	public void applyTo(MolAtom a) {
		a.setValenceProp(valence);
	}

	@Override
	public String toString() {
		return getBasicLocant() + "\u03BB" + valence;
	}
}
