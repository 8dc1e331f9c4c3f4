/*
 * Builds a benzene ring fused to a second ring from a fixed SMILES per ring type, then places
 * hetero atoms at the locants from the name. The constructor registers each hetero atom on a
 * StructureToken holding that SMILES. createParentMolecule later looks each one up by its locant
 * and changes its element. It then adjusts bonds around an oxygen in the five-membered aromatic
 * type and marks a default radical site.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.NonStdValenceLocant;
import beldetia.naming.n2s.lexer.data.SimpleLocant;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.n2s.lexer.data.StructureToken;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;

public class BenzoFusedStr extends Str {

	enum Type {
		/**
		 * Each SMILES is followed by an alias list giving the locant of every atom in order, so
		 * the first OLE atom is 7a; ringSize is the member count of the non-benzo ring.
		 */
		OLE(5, "c12cccc1cccc2 |$7a;1;2;3;3a;4;5;6;7$|"),
		OLINE(5, "C1Cc2ccccc2C1 |$2;1;7a;7;6;5;4;3a;3$|"),
		INE(6, "c12ccccc1cccc2 |$8a;1;2;3;4;4a;5;6;7;8$|"),
		ANE(6, "C1CCc2ccccc2C1 |$2;3;4;4a;5;6;7;8;8a;1$|"),
		EPINE(7, "c12cccccc1cccc2 |$9a;1;2;3;4;5;5a;6;7;8;9$|"),
		OCINE(8, "c12ccccccc1cccc2 |$10a;1;2;3;4;5;6;6a;7;8;9;10$|"),
		ONINE(9, "c12cccccccc1cccc2 |$11a;1;2;3;4;5;6;7;7a;8;9;10;11$|"),
		ECINE(10, "c12ccccccccc1cccc2 |$12a;1;2;3;4;5;6;7;8;8a;9;10;11;12$|"),
		;

		final String smiles;
		final int ringSize;

		Type(int ringSize, String smiles) {
			this.ringSize = ringSize;
			this.smiles = smiles;
		}

	}

	private StructureToken basicStruc = null;
	private final ArrayList<HeteroAtomStr> heteroAtoms = new ArrayList<>();
	private final Type type;

	public BenzoFusedStr(Type type, ArrayList<HeteroAtomStr> heteroAtoms, LocantList locants) {
		this.name = "BenzoFusedStr";
		this.type = type;

		basicStruc = new StructureToken("benzofused", type.smiles);

		// The i-th locant belongs to the i-th hetero atom, so the locant list needs at least as
		// many entries as there are hetero atoms.
		for (int i = 0; i < heteroAtoms.size(); i++) {
			HeteroAtomStr atom = heteroAtoms.get(i);
			basicStruc.addSubstituent(locants.getLocant(i), atom);
			this.heteroAtoms.add(atom);
			// non-standard valence locants are not applied to the basic structure
			if (locants.getLocant(i) instanceof NonStdValenceLocant) {
				//TODO this has to be handed over to atom somehow
			}
		}
	}

	@Override
	public Molecule createParentMolecule() {
		Molecule mol = basicStruc.getParentMol(true);

		for (HeteroAtomStr hetero : heteroAtoms) {
			MolAtom a = basicStruc.getAtom(hetero.getLocantInParent().getSimpleLocant());
			changeAtom(a, hetero.getAtno());
			if (hetero == heteroAtoms.get(0)) {
				N2SUtil.enableDefaultHydro(a);
			}
		}

		// oxygen at position 1 or 3: single bonds around it, double bond between the other two ring atoms
		if (type == Type.OLE) {
			// In OLE, atom indices 1 to 3 carry locants 1 to 3. An oxygen there gets single bonds,
			// the other end's bonds turn single, and the bond between the two remaining ring atoms
			// turns double.
			int index = -1;
			if (setBonds(mol, 1)) {
				setBondsType(mol, 3, MolBond.SINGLE);
				mol.getAtom(getAtomIndex(2)).getBondTo(mol.getAtom(getAtomIndex(3))).setType(MolBond.DOUBLE);
				index = 1;
			}
			// setBonds(mol, 3) is evaluated before the index check, so its single bonds are
			// applied even when position 1 matched; only the double-bond placement is skipped
			// then.
			if (setBonds(mol, 3) && index < 0) {
				setBondsType(mol, 1, MolBond.SINGLE);
				mol.getAtom(getAtomIndex(1)).getBondTo(mol.getAtom(getAtomIndex(2))).setType(MolBond.DOUBLE);
			}
		}

		// The default radical site is locant 1 if it still has implicit hydrogens, otherwise
		// locant 2 if that has any.
		MolAtom a = basicStruc.getAtom(SimpleLocant.One);
		if (a.getImplicitHcount() != 0)
			addLocant(a, "defaultRadical");
		else {
			a = basicStruc.getAtom(SimpleLocant.Two);
			if (a.getImplicitHcount() != 0)
				addLocant(a, "defaultRadical");
		}

		return mol;
	}

	private boolean setBonds(Molecule mol, int index) {
		if (N2SUtil.isAtom(mol.getAtom(getAtomIndex(index)), 8)) {
			setBondsType(mol, index, MolBond.SINGLE);
			return true;
		}
		return false;
	}

	/**
	 * Bonds to oxygen neighbours keep their type.
	 */
	private void setBondsType(Molecule mol, int atomIndex, int bondType) {
		MolAtom atom = mol.getAtom(atomIndex);
		for (int i = 0; i < atom.getBondCount(); i++) {
			if (!N2SUtil.isAtom(atom.getBond(i).getOtherAtom(atom), 8)) {
				atom.getBond(i).setType(bondType);
			}
		}
	}

	private int getAtomIndex(int index) {
		//move index in case needed
		return index;
	}

	@Override
	public boolean isCyclic() {
		return true;
	}

}
