package beldetia.marvin.modelling.struc;

import beldetia.calculations.clean.Opt3D;
import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.debug.DebugPrinter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

/**
 * The topology and coordinates of a molecule in the array form that the force fields read
 * ({@link Opt3D.MolCT}). Bond orders are stored doubled: single 2, aromatic 3, double 4, triple 6.
 * The coordinates in {@link #coord} belong to the wrapper; {@link #constructMolecule} or
 * {@link #copyCoordinatesTo(MoleculeGraph)} hand them back.
 */
public class MoleculeWrapper implements Opt3D.MolCT {

	/** Atom count. */
	public int a;
	/** Atom count (same as {@link #a}). */
	public int atomCount;
	/** Coordinates, one row of x, y, z per atom. */
	public double[][] coord;

	int[] atomNumbers;
	int[] bondOrders;
	int[] bAtom1;
	int[] bAtom2;
	int[][] ctab;
	int[][] boList;
	int[][] bList;

	private final int[] atomNumberScratch = new int[4];
	private final double[][] localCoordScratch = new double[4][3];
	private final double[] coordScratch = new double[3];
	private final double[][] localDerivScratch = new double[4][3];

	/**
	 * Wraps the atoms and bonds of a molecule graph, copying its coordinates.
	 * @param m the molecule
	 */
	public MoleculeWrapper(MoleculeGraph m) {
		a = m.getAtomCount();
		atomCount = a;
		atomNumbers = new int[a];
		coord = new double[a][3];
		for (int i = 0; i < a; i++) {
			MolAtom at = m.getAtom(i);
			atomNumbers[i] = at.getAtno();
			coord[i][0] = at.getX();
			coord[i][1] = at.getY();
			coord[i][2] = at.getZ();
		}
		int nb = m.getBondCount();
		bondOrders = new int[nb];
		bAtom1 = new int[nb];
		bAtom2 = new int[nb];
		for (int i = 0; i < nb; i++) {
			MolBond b = m.getBond(i);
			bAtom1[i] = m.indexOf(b.getAtom1());
			bAtom2[i] = m.indexOf(b.getAtom2());
			bondOrders[i] = orderCode(b);
		}
		ctab = m.getCtab();
		int[][] btab = m.getBtab();
		bList = btab;
		boList = new int[a][];
		for (int i = 0; i < a; i++) {
			boList[i] = new int[btab[i].length];
			for (int j = 0; j < btab[i].length; j++) {
				boList[i][j] = bondOrders[btab[i][j]];
			}
		}
	}

	/** @return the doubled bond order of a bond: single 2, aromatic 3, double 4, triple 6 */
	public static int orderCode(MolBond b) {
		switch (b.getType()) {
		case MolBond.DOUBLE:
			return 4;
		case MolBond.TRIPLE:
			return 6;
		case MolBond.AROMATIC:
			return 3;
		default:
			return 2;
		}
	}

	/**
	 * Builds a molecule from the topology and the current coordinates of a MolCT.
	 * @param ct the source
	 * @return a new 3D molecule
	 */
	public static Molecule constructMolecule(Opt3D.MolCT ct) {
		Molecule m = new Molecule();
		int[] an = ct.getAtomNumbers();
		double[] c = ct.getAtomCoordinateScratch();
		for (int i = 0; i < an.length; i++) {
			MolAtom at = new MolAtom(an[i]);
			ct.askCoordinates(i);
			at.setXYZ(c[0], c[1], c[2]);
			m.add(at);
		}
		int[] b1 = ct.getBAtom1();
		int[] b2 = ct.getBAtom2();
		int[] bo = ct.getBondOrders();
		for (int i = 0; i < b1.length; i++) {
			int type = bo[i] == 3 ? MolBond.AROMATIC : bo[i] / 2;
			m.add(new MolBond(m.getAtom(b1[i]), m.getAtom(b2[i]), type));
		}
		m.setDim(3);
		return m;
	}

	/**
	 * Writes the coordinates into the atoms of a molecule with the same atom order, and makes it 3D.
	 * @param m the molecule
	 */
	public void copyCoordinatesTo(MoleculeGraph m) {
		for (int i = 0; i < a; i++) {
			m.getAtom(i).setXYZ(coord[i][0], coord[i][1], coord[i][2]);
		}
		m.setDim(3);
	}

	/**
	 * Shows atom sets of the molecule in the debug output, one line per set with its description.
	 * @param label the title
	 * @param sets the atom sets as text
	 * @param desc the description of each set
	 */
	public void placeApplets(String label, String sets, String[] desc) {
		DebugPrinter d = CleanArgs.getDebug();
		if (d != null) {
			d.incLevel(label + ": " + sets);
			for (String s : desc) {
				d.println(s);
			}
			d.decLevel();
		}
	}

	// ---- Opt3D.MolCT ----------------------------------------------------------------------------

	@Override
	public int[] getAtomNumberScratch() {
		return atomNumberScratch;
	}

	@Override
	public double[][] getAtomLocalCoordinateScratch() {
		return localCoordScratch;
	}

	@Override
	public double[] getAtomCoordinateScratch() {
		return coordScratch;
	}

	@Override
	public double[][] getLocalDerivateScratch() {
		return localDerivScratch;
	}

	@Override
	public void askLocalCoordinates(int n) {
		for (int k = 0; k < n; k++) {
			double[] c = coord[atomNumberScratch[k]];
			localCoordScratch[k][0] = c[0];
			localCoordScratch[k][1] = c[1];
			localCoordScratch[k][2] = c[2];
		}
	}

	@Override
	public void askCoordinates(int atomIndex) {
		System.arraycopy(coord[atomIndex], 0, coordScratch, 0, 3);
	}

	@Override
	public void setCoordinates(int atomIndex) {
		System.arraycopy(coordScratch, 0, coord[atomIndex], 0, 3);
	}

	@Override
	public void derivateUpdatedNotification() {
		// the derivatives are read directly from the force field
	}

	@Override
	public int[] getAtomNumbers() {
		return atomNumbers;
	}

	@Override
	public int[] getBondOrders() {
		return bondOrders;
	}

	@Override
	public int[] getBAtom1() {
		return bAtom1;
	}

	@Override
	public int[] getBAtom2() {
		return bAtom2;
	}

	@Override
	public int[][] getCtab() {
		return ctab;
	}

	@Override
	public int[][] getBOlist() {
		return boList;
	}

	@Override
	public int[][] getBList() {
		return bList;
	}

	@Override
	public int getBond(int i, int j) {
		for (int k = 0; k < ctab[i].length; k++) {
			if (ctab[i][k] == j) {
				return bList[i][k];
			}
		}
		return -1;
	}
}
