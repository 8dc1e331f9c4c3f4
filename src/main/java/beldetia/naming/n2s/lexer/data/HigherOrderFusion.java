package beldetia.naming.n2s.lexer.data;

import java.util.List;

/**
 * A higher order fusion descriptor contains 4 locants: the [1,2] locants of the first heterocycle, and the two atoms
 * where the second heterocycle will be fused to the first one
 */
public class HigherOrderFusion extends SingleFusion {

	private final List<Locant> higherOrderLocants;
	private final List<Locant> lowerOrderLocants;

	public HigherOrderFusion(List<Locant> higherOrderLocants, List<Locant> lowerOrderLocants) {
		// Both lists are stored as given, not copied.
		this.higherOrderLocants = higherOrderLocants;
		this.lowerOrderLocants = lowerOrderLocants;
	}

	public List<Locant> getHigherOrderLocants() {
		return higherOrderLocants;
	}

	public List<Locant> getLowerOrderLocants() {
		return lowerOrderLocants;
	}

	@Override
	public int getOrder() {
		// The order is the prime count of the first higher order locant, so 1'',2'' gives 2; an
		// empty list throws.
		return higherOrderLocants.get(0).getPrimes();
	}

	@Override
	public void resolveAtoms(Str parent) {
	}

	@Override
	public String toString() {
		return "[" + higherOrderLocants + ":" + lowerOrderLocants + "]";
	}
}
