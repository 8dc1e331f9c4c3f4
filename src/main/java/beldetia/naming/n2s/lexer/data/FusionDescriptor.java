/*
 * A fusion token holds an ordered list of single fusions. Its factory builds a one-fusion
 * descriptor holding a HigherOrderFusion from exactly two locants; any other input gives null.
 * Complex locants are each split into two locants. For a pair of simple locants, implied positions
 * 1 and 2 are generated, with one prime more than the given pair.
 */
package beldetia.naming.n2s.lexer.data;

import java.util.ArrayList;
import java.util.List;

public class FusionDescriptor extends Token {
	private final List<SingleFusion> fusions;

	public FusionDescriptor() {
		name = "";
		fusions = new ArrayList<>();
	}

	public FusionDescriptor(SingleFusion SingleFusion) {
		this();
		add(SingleFusion);
	}

	public void add(SingleFusion f) {
		fusions.add(f);
	}

	public int size() {return fusions.size();}
	public SingleFusion getFusion(int i) {return fusions.get(i);}

	@Override
	public String getValue() {
		return "[Fusion]";
	}

	@Override
	public String toString() {
		// An empty list prints as "" and a single fusion prints as itself. Two or more print in
		// list form.
		if (fusions.isEmpty())
			return "";
		if (fusions.size() == 1)
			return fusions.get(0).toString();
		return fusions.toString();
	}

	public static FusionDescriptor fromLocantList(LocantList locants) {
		if (locants.getLocantListType()==LocantList.COMPLEX_LOCANTS)
			return fromComplexLocants(locants);
		// For example, locants 3,4 with no primes give implied locants 1',2'. The pair 3',4' gives
		// 1'',2''. Pairs with different prime counts, or pairs made only of numeric Greek locants,
		// give null.
		if (locants.size()==2 && !locants.isAllNumGreek()) {
			int primes0 = locants.getLocant(0).getPrimes(), primes1 = locants.getLocant(1).getPrimes();
			if (primes0 == primes1) {
				final int impliedPrimes = primes0 + 1;
				List<Locant> implicitLocants = List.of(new SimpleLocant(1, impliedPrimes), new SimpleLocant(2, impliedPrimes));
				return new FusionDescriptor(new HigherOrderFusion(implicitLocants, locants.getLocantsList()));
			}
		}
		return null;
	}

	private static FusionDescriptor fromComplexLocants(LocantList locants) {
		// Exactly two locants are needed, and each is cast to ComplexLocant. Their first and
		// second parts become the two locant lists.
		if (locants.size()!=2)
			return null;
		ArrayList<Locant> list = locants.getLocantsList();
		ComplexLocant cl1 = (ComplexLocant)list.get(0);
		ComplexLocant cl2 = (ComplexLocant)list.get(1);
		List<Locant> l1 = List.of(cl1.getFirstLocant(),cl1.getSecondLocant());
		List<Locant> l2 = List.of(cl2.getFirstLocant(),cl2.getSecondLocant());
		HigherOrderFusion higher = new HigherOrderFusion(l1,l2);
		return new FusionDescriptor(higher);
	}
}
