package beldetia.marvin.modelling.linalg.internals;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * The bonds, bond angles, dihedral angles and out-of-plane angles of a molecule over one shared
 * array of Cartesian coordinates, with the atom pairs that are close in the graph: 1-2 and 1-3
 * pairs ({@link #getCloseAtoms()}) and 1-4 pairs ({@link #getClose14Atoms()}).
 */
public class InternalCoordinateSystem {

	private final double[] crd;
	private InternalCoordinate[] internals;
	private final BitSet[] close;
	private final BitSet[] close14;

	/**
	 * Builds the internal coordinates of a molecule from its bonds and takes its coordinates.
	 * @param m the molecule
	 */
	public InternalCoordinateSystem(Molecule m) {
		int n = m.getAtomCount();
		crd = new double[3 * n];
		for (int i = 0; i < n; i++) {
			MolAtom a = m.getAtom(i);
			crd[3 * i] = a.getX();
			crd[3 * i + 1] = a.getY();
			crd[3 * i + 2] = a.getZ();
		}
		int[][] ctab = m.getCtab();
		List<InternalCoordinate> list = new ArrayList<>();
		close = new BitSet[n];
		close14 = new BitSet[n];
		for (int i = 0; i < n; i++) {
			close[i] = new BitSet(n);
			close14[i] = new BitSet(n);
		}
		// bonds
		for (int i = 0; i < n; i++) {
			for (int j : ctab[i]) {
				close[i].set(j);
				if (i < j) {
					list.add(new InternalCoordinate(InternalCoordinate.STRETCH, new int[] { i, j }, crd));
				}
			}
		}
		// angles i-j-k, i < k
		for (int j = 0; j < n; j++) {
			for (int p = 0; p < ctab[j].length; p++) {
				for (int q = p + 1; q < ctab[j].length; q++) {
					int i = Math.min(ctab[j][p], ctab[j][q]);
					int k = Math.max(ctab[j][p], ctab[j][q]);
					close[i].set(k);
					close[k].set(i);
					list.add(new InternalCoordinate(InternalCoordinate.BEND, new int[] { i, j, k }, crd));
				}
			}
		}
		// dihedrals i-j-k-l about each bond j-k, j < k
		for (int j = 0; j < n; j++) {
			for (int k : ctab[j]) {
				if (k <= j) {
					continue;
				}
				for (int i : ctab[j]) {
					if (i == k) {
						continue;
					}
					for (int l : ctab[k]) {
						if (l == j || l == i) {
							continue;
						}
						list.add(new InternalCoordinate(InternalCoordinate.TORSION, new int[] { i, j, k, l }, crd));
						close14[i].set(l);
						close14[l].set(i);
					}
				}
			}
		}
		// out-of-plane angles at atoms with three neighbours, each neighbour out of the plane
		// of the other two
		for (int j = 0; j < n; j++) {
			if (ctab[j].length == 3) {
				int[] nb = ctab[j];
				for (int l = 0; l < 3; l++) {
					int i = nb[(l + 1) % 3];
					int k = nb[(l + 2) % 3];
					list.add(new InternalCoordinate(InternalCoordinate.OUT_OF_PLANE,
							new int[] { Math.min(i, k), j, Math.max(i, k), nb[l] }, crd));
				}
			}
		}
		// a 1-4 pair that is also 1-2 or 1-3 (small rings) counts as close
		for (int i = 0; i < n; i++) {
			close14[i].andNot(close[i]);
			close[i].set(i);
			close14[i].clear(i);
		}
		internals = list.toArray(new InternalCoordinate[0]);
	}

	/** @return the shared Cartesian coordinates, x, y, z per atom */
	public double[] getCartesianCoordinates() {
		return crd;
	}

	/** Copies new Cartesian coordinates into the shared array. */
	public void setCartesianCoordinates(double[] c) {
		System.arraycopy(c, 0, crd, 0, crd.length);
	}

	/** @return the internal coordinates: bonds, angles, dihedrals, out-of-plane angles */
	public InternalCoordinate[] getInternalCoordinates() {
		return internals;
	}

	/** Replaces the internal coordinates; they are pointed at this system's Cartesians. */
	public void setInternalCoordinates(InternalCoordinate[] ic) {
		for (InternalCoordinate q : ic) {
			q.setCartesianCoordinates(crd);
		}
		internals = ic;
	}

	/** @return for each atom the atoms at most two bonds away, itself included */
	public BitSet[] getCloseAtoms() {
		return close;
	}

	/** @return for each atom the atoms exactly three bonds away and not closer */
	public BitSet[] getClose14Atoms() {
		return close14;
	}
}
