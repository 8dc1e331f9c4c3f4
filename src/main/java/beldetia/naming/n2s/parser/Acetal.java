/*
 * Turns each singly bonded, double-bonded oxygen of the parent molecule into an acetal. The C=O
 * bond becomes single, a new oxygen is bonded to the same carbon, and a fresh clone of the given
 * substituent is attached to both oxygens.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.List;
import java.util.stream.Collectors;

public class Acetal extends Suffix {

	private final int mul;
	private final Str str;

	public Acetal(int mul, Str str) {
		super("acetal");
		this.mul = mul;
		this.str = str;
	}

	@Override
	public boolean connect(Str parent) {
		Molecule m = parent.getParentMol();

		List<MolAtom> oxos = getOxos(m);
		// Each oxo gives two attachment points, so mul must equal twice the oxo count; for
		// example, mul 4 with only one oxo throws.
		if (oxos.size() * 2 != mul)
			throw new RuntimeException("acetal mul=" + mul + ", oxos=" + oxos.size());

		for (MolAtom o : oxos) {
			assert o.getBondCount() == 1;
			MolBond b = o.getBond(0);
			assert b.getType() == MolBond.DOUBLE;
			b.setType(MolBond.SINGLE);

			MolAtom root = b.getOtherAtom(o);
			MolAtom o2 = new MolAtom(8);
			m.add(o2);
			m.add(new MolBond(root, o2, MolBond.SINGLE));

			parent.connect(str.clone(), o);
			parent.connect(str.clone(), o2);
		}

		return false;
	}

	private List<MolAtom> getOxos(Molecule m) {
		return m.atoms().stream()
				.filter(a -> a.getAtno() == 8)
				.filter(a -> a.getBondCount() == 1)
				.filter(a -> a.getBond(0).getType() == MolBond.DOUBLE)
				.collect(Collectors.toList());
	}

}
