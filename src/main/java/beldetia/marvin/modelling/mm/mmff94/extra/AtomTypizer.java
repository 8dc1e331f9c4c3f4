package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.core.util.BondTable;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rule-based MMFF94 typing of the atoms of one element, loaded as a service
 * (META-INF/services/beldetia.marvin.modelling.mm.mmff94.extra.AtomTypizer). A typizer writes the
 * types (and formal charges) of its element's atoms into the caller's arrays; {@link #init}
 * prepares the neighbour tables its rules read.
 */
public abstract class AtomTypizer {

	protected Molecule mol;
	/** Atomic number of each atom. */
	protected int[] atomNo;
	/** Neighbour indices of each atom. */
	protected int[][] ctab;
	protected BondTable btab;
	/** The formal charge array of the caller, written by the rules. */
	protected double[] formalCharges;
	/** True for atoms with an aromatic bond. */
	protected boolean[] aromAtoms;
	/** The smallest set of smallest rings, atom indices in ring order. */
	protected List<int[]> sssr;

	/** @return the atomic number this typizer handles */
	public abstract int getAtomicNumber();

	/**
	 * Types the atoms of {@link #getAtomicNumber()} in a molecule.
	 * @param m the molecule, with explicit hydrogens
	 * @param atomtypes receives the types by atom index
	 * @param formalCharges receives the formal charges by atom index
	 */
	public abstract void find(Molecule m, int[] atomtypes, double[] formalCharges);

	/** Reads the tables of a molecule. */
	protected void init(Molecule m) {
		mol = m;
		int n = m.getAtomCount();
		atomNo = new int[n];
		aromAtoms = new boolean[n];
		for (int i = 0; i < n; i++) {
			atomNo[i] = m.getAtom(i).getAtno();
		}
		ctab = m.getCtab();
		btab = m.getBondTable();
		for (int i = 0; i < m.getBondCount(); i++) {
			MolBond b = m.getBond(i);
			if (b.getType() == MolBond.AROMATIC) {
				aromAtoms[m.indexOf(b.getAtom1())] = true;
				aromAtoms[m.indexOf(b.getAtom2())] = true;
			}
		}
		sssr = new ArrayList<>(Arrays.asList(m.getSSSR()));
	}

	/** @return the neighbours of atom with the given atomic number */
	protected int[] getNeighbourAtoms(int atom, int atomicNumber) {
		return Arrays.stream(ctab[atom]).filter(k -> atomNo[k] == atomicNumber).toArray();
	}

	/** @return the bond between atoms i and j, or null */
	protected MolBond getBond(int i, int j) {
		int b = btab.getBondIndex(i, j);
		return b < 0 ? null : mol.getBond(b);
	}
}
