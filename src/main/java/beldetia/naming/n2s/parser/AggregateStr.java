/*
 * Combines several structures into one disconnected molecule. Each component's complete structure
 * is fused into a fresh molecule once per unit of its multiplicity. Top-level checks run on every
 * component before the aggregate's own check.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

public class AggregateStr extends Str {

	private final List<Str> components;

	public AggregateStr(List<Str> components) {
		name = "AggregateStr";
		this.components = components;
	}

	public AggregateStr(Str s1, Str s2) {
		name = "AggregateStr";
		components = new ArrayList<>(2);
		components.add(s1);
		components.add(s2);
	}

	public void add(Str s) {
		components.add(s);
	}

	@Override
	public Molecule createParentMolecule() {
		Molecule res = N2SUtil.newMolecule();
		for (Str s : components) {
			Molecule m = s.getCompleteStructure();
			for (int i = 0; i < s.multiplicity; i++) {
				// The first copy reuses the component's own structure and later copies are clones,
				// so multiplicity 3 fuses the original plus two clones.
				if (i > 0)
					m = m.clone();
				res.fuse(m, false);
			}
		}
		return res;
	}

	@Override
	public void connectToParent(Str parent) {
		throw new RuntimeException("AggregateStr cannot be a substitutent");
	}

	@Override
	public void checkToplevel() {
		for (Str s : components) {
			s.checkToplevel();
		}
		super.checkToplevel();
	}

}
