/*
 * Builds a coordination complex by fusing copies of a ligand onto a central atom whose charge is
 * reset to zero. Ligand atoms tagged complexSingle get a single bond to the center, and those
 * tagged complex or multiRadical get a coordinate bond.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.s2n.Chem;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

class ComplexStr extends Str {

	private final Str center;
	private final Str ligand;
	private int multiplier;

	/**
	 * 
	 * @param multiplier -1 if default valence is required
	 */
	ComplexStr(Str center, int multiplier, Str ligand) {
		super("complex");
		// A -1 multiplier with an element center becomes its oxidation state. Otherwise the
		// standard valence is used later, or 1 if that valence is not positive.
		if (multiplier == -1 && center instanceof ElementStr)
			multiplier = ((ElementStr) center).getOxidationState();
		this.center = center;
		this.multiplier = multiplier;
		this.ligand = ligand;
	}

	@Override
	public Str clone() {
		return null;
	}

	@Override
	public void generate() {
		// Atom 0 of the parent molecule is registered as the defCon locant before the base
		// generation runs.
		getLocantMap().put("defCon", getParentMol().getAtom(0));
		super.generate();
	}

	@Override
	public Molecule createParentMolecule() {
		Molecule m1 = center.getCompleteStructure();
		MolAtom a1 = m1.getAtom(0);
		a1.setCharge(0);

		if (multiplier == -1) {
			int valence = Chem.standardValence(a1.getAtno());
			if (valence > 0)
				multiplier = valence;
			else multiplier = 1;
		}

		for (int i = 0; i < multiplier; i++) {
			Molecule m2 = ligand.getCompleteStructure().clone();
			m1.fuse(m2);

			for (MolAtom a : m2.atoms()) {
				if (hasKeyword(a, "complexSingle")) {
					m1.add(new MolBond(a, a1, MolBond.SINGLE));
				} else if (hasKeyword(a, "complex") || hasKeyword(a, "multiRadical")) {
					m1.add(new MolBond(a, a1, MolBond.COORDINATE));
				}
			}
		}
		return m1;
	}

}
