package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

public class AmideSuffix extends StrSuffix {

	public AmideSuffix(Str structure, LocantList locants, int multiplicity) {
		super(structure, locants, multiplicity);
	}

	@Override
	public boolean consumeAtom(Str atom) {
		// the consumed atom replaces the oxo oxygen of the amide structure
		setName(atom.getName() + getName());
		// String.replace rewrites every "=O" in the value; for example, atom value "S" turns "=O"
		// into "=S".
		structure.setValue(
				structure.getValue().replace("=O", "=" + atom.getValue()));
		return true;
	}

	@Override
	public boolean connect(Str parent) {
		if (parent.isAcid()) {
			MolAtom oh = parent.getEsterificationPoint();
			if (oh != null) {
				// acyl-amide: the amide nitrogen replaces the acid's esterification point
				resetStructure("N");
				// Each repetition fuses a fresh amide copy and takes the parent's next
				// esterification point.
				for (int i = 0; i < multiplicity; i++) {
					Molecule amide = getCompleteStructure();
					// After resetStructure("N"), atom 0 of the structure is the amide nitrogen.
					MolAtom nitrogen = amide.getAtom(0);
					assert nitrogen.getAtno() == 7;
					parent.getMol().fuse(amide);
					MolAtom a = parent.getEsterificationPoint();
					parent.removeEsterificationPoint(a);
					parent.mergeAtoms(a, nitrogen);  // connects the amide and the base together
				}
				return false;
			}
		}
		// Non-acid parents, and acids without an esterification point, use the generic connection.
		return parent.connect(this);
	}

}
