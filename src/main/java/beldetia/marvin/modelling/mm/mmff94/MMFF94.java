/*
 * Sets up and evaluates the MMFF94 force field for one molecule at a time. Parameter tables are
 * read once per class from the XML resource and shared by all instances. init types the atoms,
 * marks the movable ones, builds bonded terms from the internal coordinates and adds the van der
 * Waals and charge terms. getEnergy sums every term into one Cartesian gradient, and optimize lets
 * a gradient minimizer write into the shared coordinate array, which
 * getMoleculeWithLastUsedCoordinates copies out.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The MMFF94 force field: atom typing ({@link FFAtomTypeArray} and the {@code AtomTypizer}
 * services), partial charges, and the bond, angle, stretch-bend, out-of-plane, torsion, van der
 * Waals and electrostatic terms, with parameters from the resource {@code mmff94.xml} beside this
 * class. {@link #init(Molecule)} sets up a molecule with explicit hydrogens, {@link #getEnergy()}
 * gives its energy (kcal/mol) and {@link #optimize(double)} minimizes it.
 */
public class MMFF94 {

	/** The parameter file, a resource in this package. */
	public static final String PARAMETER_FILE = "mmff94.xml";

	/**
	 * Static, so every instance uses the tables of the first successful read; each map is keyed by
	 * space-joined integer types as built by table.
	 */
	private static FFAtomTypeArray atomTypeArray;
	private static Map<String, double[]> bondParams;
	private static Map<String, double[]> angleParams;
	private static Map<String, double[]> strbndParams;
	private static Map<String, double[]> torsionParams;
	private static Map<String, double[]> oopParams;

	private Molecule molecule;
	private MMFFMolecule mmffMol;
	private final List<MMFFComponent> bonded = new ArrayList<>();
	private final List<NonBondedComponent> nonBonded = new ArrayList<>();
	private VanDerWaals vdw;
	private Charges charges;
	private boolean[] movable;
	private double[] gradient;

	public MMFF94() {
		readParameters();
	}

	/**
	 * Synchronized so concurrent first constructions read the file once; a non-null atom type
	 * array means the read already happened.
	 */
	private static synchronized void readParameters() {
		if (atomTypeArray != null) {
			return;
		}
		try (InputStream in = MMFF94.class.getResourceAsStream(PARAMETER_FILE)) {
			if (in == null) {
				throw new MMFF94Exception("Missing resource " + PARAMETER_FILE, null);
			}
			XMLParser xml = new XMLParser(in);
			atomTypeArray = new FFAtomTypeArray(xml);
			Charges.readParameters(xml);
			VanDerWaals.readParameters(xml);
			bondParams = table(xml, "bond-stretch", new String[] { "bt", "i", "j" }, new String[] { "kb", "r0" });
			angleParams = table(xml, "angle-bend", new String[] { "at", "i", "j", "k" }, new String[] { "ka", "theta0" });
			strbndParams = table(xml, "stretch-bend", new String[] { "sbt", "i", "j", "k" },
					new String[] { "kbaIJK", "kbaKJI" });
			torsionParams = table(xml, "torsion", new String[] { "tt", "i", "j", "k", "l" },
					new String[] { "V1", "V2", "V3" });
			oopParams = table(xml, "out-of-plane", new String[] { "i", "j", "k", "l" }, new String[] { "koop" });
		} catch (IOException e) {
			throw new MMFF94Exception("Cannot read " + PARAMETER_FILE, e);
		}
	}

	/**
	 * Maps each element's key attributes, parsed as integers and joined by single spaces, to its
	 * value attributes as doubles. Keys bt, i, j holding 0, 1 and 5 give "0 1 5", the form typeKey
	 * produces; a repeated key keeps the later element.
	 */
	private static Map<String, double[]> table(XMLParser xml, String section, String[] keys, String[] values) {
		Map<String, double[]> t = new HashMap<>();
		NodeList nl = xml.readParameters(section);
		for (int n = 0; n < nl.getLength(); n++) {
			Element e = (Element) nl.item(n);
			StringBuilder key = new StringBuilder();
			for (String k : keys) {
				key.append(key.length() > 0 ? " " : "").append(Integer.parseInt(e.getAttribute(k)));
			}
			double[] v = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				v[i] = Double.parseDouble(e.getAttribute(values[i]));
			}
			t.put(key.toString(), v);
		}
		return t;
	}

	/**
	 * Sets up a molecule with all atoms movable.
	 * @param m the molecule with explicit hydrogens and 3D coordinates
	 * @throws MMFF94Exception if an atom has no MMFF94 type or an interaction no parameters
	 */
	public void init(Molecule m) {
		init(m, null);
	}

	/**
	 * Sets up a molecule.
	 * @param m the molecule with explicit hydrogens and 3D coordinates
	 * @param movableAtoms the atoms the optimization may move, null for all
	 * @throws MMFF94Exception if an atom has no MMFF94 type or an interaction no parameters
	 */
	public void init(Molecule m, int[] movableAtoms) {
		molecule = m;
		mmffMol = new MMFFMolecule(m);
		// On failure, the atoms left with type 0 are listed one-based in the message.
		if (!atomTypeArray.setMoleculeProp(mmffMol)) {
			StringBuilder sb = new StringBuilder();
			int[] types = mmffMol.getAtomTypes();
			for (int i = 0; i < types.length; i++) {
				if (types[i] == 0) {
					sb.append(' ').append(i + 1);
				}
			}
			throw new MMFF94Exception("No MMFF94 atom type for atom(s)" + sb);
		}
		int n = m.getAtomCount();
		movable = new boolean[n];
		List<Integer> active = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// With null every atom is movable; otherwise only the listed indices are, and an index
			// outside 0..n-1 throws.
			movable[i] = movableAtoms == null;
		}
		if (movableAtoms != null) {
			for (int a : movableAtoms) {
				movable[a] = true;
			}
		}
		// active lists the movable atoms in increasing order for the van der Waals and charge
		// terms.
		for (int i = 0; i < n; i++) {
			if (movable[i]) {
				active.add(i);
			}
		}
		buildBonded();
		vdw = new VanDerWaals();
		vdw.init(mmffMol, active);
		charges = new Charges();
		charges.init(mmffMol, active);
		charges.getPartialAtomCharges();
		// Cleared so repeated init calls do not stack old non-bonded terms; buildBonded clears its
		// own list likewise.
		nonBonded.clear();
		nonBonded.add(vdw);
		nonBonded.add(charges);
		gradient = new double[3 * n];
	}

	private String typeKey(int... t) {
		StringBuilder sb = new StringBuilder();
		for (int v : t) {
			sb.append(sb.length() > 0 ? " " : "").append(v);
		}
		return sb.toString();
	}

	private int type(int atom) {
		return Tools.getAtomType(atom, mmffMol);
	}

	private int bondType(int a, int b) {
		return Tools.getBondType(new int[] { a, b }, mmffMol);
	}

	/**
	 * True when one smallest-set ring of exactly that size holds every given atom; a bend on atoms
	 * 4, 5, 6 needs a three-ring made of those three.
	 */
	private boolean inRingOfSize(int size, int... atoms) {
		for (int[] ring : molecule.getSSSR()) {
			if (ring.length != size) {
				continue;
			}
			boolean all = true;
			for (int a : atoms) {
				boolean found = false;
				for (int r : ring) {
					found |= r == a;
				}
				all &= found;
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns each internal coordinate into a force field term by MMFF94 type lookup. Stretches must
	 * come before bends, which read bond terms from bondOf for their stretch-bends. Bends must
	 * come before torsions, which take their angle terms from angleOf. Missing torsion,
	 * stretch-bend or out-of-plane parameters drop the term, while missing bond or angle
	 * parameters throw.
	 */
	private void buildBonded() {
		bonded.clear();
		Map<String, BondComponent> bondOf = new HashMap<>();
		Map<String, AngleComponent> angleOf = new HashMap<>();
		List<StretchBendComponent> stretchBends = new ArrayList<>();
		List<MMFFComponent> torsions = new ArrayList<>();
		List<MMFFComponent> oops = new ArrayList<>();
		InternalCoordinateSystem ics = mmffMol.getIntCoordSystem();
		for (InternalCoordinate q : ics.getInternalCoordinates()) {
			int[] a = q.getAtomIndeces();
			switch (q.getType()) {
			case InternalCoordinate.STRETCH: {
				int ti = type(a[0]), tj = type(a[1]);
				// The key is the bond type, then the smaller and the larger atom type; types 5 and
				// 1 over bond type 0 give "0 1 5".
				String key = typeKey(bondType(a[0], a[1]), Math.min(ti, tj), Math.max(ti, tj));
				double[] p = bondParams.get(key);
				if (p == null) {
					throw new MMFF94Exception("No MMFF94 bond parameters for types " + key);
				}
				BondComponent bc = new BondComponent(q, p[0], p[1]);
				// Stored under both atom orders so a bend can find it from either end.
				bondOf.put(a[0] + " " + a[1], bc);
				bondOf.put(a[1] + " " + a[0], bc);
				bonded.add(bc);
				break;
			}
			case InternalCoordinate.BEND: {
				int bij = bondType(a[0], a[1]), bjk = bondType(a[1], a[2]);
				int sum = bij + bjk;
				// The angle type is the sum of the two bond types, remapped in small rings: in a
				// three-ring a sum of 0, 1 or 2 gives 3, 5 or 6, in a four-ring 4, 7 or 8.
				int at = sum;
				if (inRingOfSize(3, a)) {
					at = sum == 0 ? 3 : sum == 1 ? 5 : 6;
				} else if (inRingOfSize(4, a)) {
					at = sum == 0 ? 4 : sum == 1 ? 7 : 8;
				}
				int ti = type(a[0]), tj = type(a[1]), tk = type(a[2]);
				// swap notes that the key reverses the outer atoms, so the stretch-bend type and
				// its two constants are swapped below to stay tied to the right bond.
				boolean swap = ti > tk;
				String key = typeKey(at, Math.min(ti, tk), tj, Math.max(ti, tk));
				double[] p = angleParams.get(key);
				if (p == null) {
					// Falls back to the entry with both outer types as 0.
					p = angleParams.get(typeKey(at, 0, tj, 0));
				}
				if (p == null) {
					throw new MMFF94Exception("No MMFF94 angle parameters for types " + key);
				}
				AngleComponent ac = new AngleComponent(q, p[0], Math.toRadians(p[1]));
				angleOf.put(a[0] + " " + a[1] + " " + a[2], ac);
				bonded.add(ac);
				// Needs both bonds of the angle in bondOf, so their stretch coordinates must
				// already have been seen.
				int sbt = stretchBendType(at, bij, bjk);
				if (swap) {
					sbt = swapStretchBendType(sbt);
				}
				double[] s = strbndParams.get(typeKey(sbt, Math.min(ti, tk), tj, Math.max(ti, tk)));
				if (s != null) {
					StretchBendComponent sb = new StretchBendComponent();
					BondComponent b0 = bondOf.get(a[0] + " " + a[1]);
					BondComponent b1 = bondOf.get(a[2] + " " + a[1]);
					sb.setKbaIJK(swap ? s[1] : s[0]);
					sb.setKbaKJI(swap ? s[0] : s[1]);
					sb.setRij0(b0.getR0());
					sb.setRkj0(b1.getR0());
					sb.setTheta0(ac.getTheta0());
					sb.setInternalCoordinates(new InternalCoordinate[] { b0.getInternalCoordinates()[0],
							b1.getInternalCoordinates()[0], q });
					sb.setComponents(new BondComponent[] { b0, b1 }, ac);
					stretchBends.add(sb);
				}
				break;
			}
			case InternalCoordinate.TORSION: {
				if (inRingOfSize(3, a)) {
					break;
				}
				int ti = type(a[0]), tj = type(a[1]), tk = type(a[2]), tl = type(a[3]);
				// Torsion type 1 when the central bond has bond type 1, else 2 when an outer bond
				// has, else 0; four- and five-ring membership overrides it to 4 or 5.
				int tt = bondType(a[1], a[2]) == 1 ? 1
						: (bondType(a[0], a[1]) == 1 || bondType(a[2], a[3]) == 1) ? 2 : 0;
				if (inRingOfSize(4, a)) {
					tt = 4;
				} else if (inRingOfSize(5, a)) {
					tt = 5;
				}
				// Types are read in the direction with the smaller central type first, outer types
				// breaking a tie; 37-2-1-5 becomes 5-1-2-37.
				boolean reverse = tj > tk || (tj == tk && ti > tl);
				int[] t = reverse ? new int[] { tl, tk, tj, ti } : new int[] { ti, tj, tk, tl };
				// Tries the exact key, then outer types 0, then both again under torsion type 0;
				// if all miss, no torsion term is made.
				double[] p = torsionParams.get(typeKey(tt, t[0], t[1], t[2], t[3]));
				if (p == null) {
					p = torsionParams.get(typeKey(tt, 0, t[1], t[2], 0));
				}
				if (p == null && tt != 0) {
					p = torsionParams.get(typeKey(0, t[0], t[1], t[2], t[3]));
					if (p == null) {
						p = torsionParams.get(typeKey(0, 0, t[1], t[2], 0));
					}
				}
				if (p != null) {
					AngleComponent a1 = angle(angleOf, a[0], a[1], a[2]);
					AngleComponent a2 = angle(angleOf, a[1], a[2], a[3]);
					TorsionComponent tc = new TorsionComponent();
					tc.setV1(p[0]);
					tc.setV2(p[1]);
					tc.setV3(p[2]);
					tc.setInternalCoordinates(new InternalCoordinate[] { q, a1.getInternalCoordinates()[0],
							a2.getInternalCoordinates()[0] });
					tc.setAngleComponents(new AngleComponent[] { a1, a2 });
					torsions.add(tc);
				}
				break;
			}
			case InternalCoordinate.OUT_OF_PLANE: {
				// Outer atom types are sorted and the central type is placed second; outer 5, 1, 3
				// around central 2 give "1 2 3 5".
				int[] others = { type(a[0]), type(a[2]), type(a[3]) };
				java.util.Arrays.sort(others);
				double[] p = oopParams.get(typeKey(others[0], type(a[1]), others[1], others[2]));
				if (p != null) {
					oops.add(new OutOfPlaneComponent(q, p[0]));
				}
				break;
			}
			default:
				break;
			}
		}
		// angle terms come before the terms that read their values
		bonded.addAll(stretchBends);
		bonded.addAll(oops);
		bonded.addAll(torsions);
	}

	private static AngleComponent angle(Map<String, AngleComponent> angleOf, int i, int j, int k) {
		AngleComponent a = angleOf.get(i + " " + j + " " + k);
		return a != null ? a : angleOf.get(k + " " + j + " " + i);
	}

	/**
	 * Maps an angle type to a stretch-bend type. For angle types 1, 5 and 7, which have one bond
	 * of bond type 1, the result depends on whether that bond is i-j; types outside 1..8, such as
	 * 0, give 0.
	 */
	private static int stretchBendType(int at, int bij, int bjk) {
		switch (at) {
		case 1:
			return bij == 1 ? 1 : 2;
		case 2:
			return 3;
		case 4:
			return 4;
		case 3:
			return 5;
		case 5:
			return bij == 1 ? 6 : 7;
		case 6:
			return 8;
		case 7:
			return bij == 1 ? 9 : 10;
		case 8:
			return 11;
		default:
			return 0;
		}
	}

	/**
	 * Swaps the types that tell which bond has bond type 1 (1/2, 6/7, 9/10), since reversing the
	 * outer atoms swaps the i-j and k-j bonds; other types stay.
	 */
	private static int swapStretchBendType(int sbt) {
		switch (sbt) {
		case 1:
			return 2;
		case 2:
			return 1;
		case 6:
			return 7;
		case 7:
			return 6;
		case 9:
			return 10;
		case 10:
			return 9;
		default:
			return sbt;
		}
	}

	/**
	 * @return the energy (kcal/mol) at the current coordinates; the gradient by the Cartesian
	 *         coordinates of the movable atoms is kept for {@link #optimize(double)}
	 */
	public double getEnergy() {
		// The gradient is rebuilt from zero on each call, and each bonded term is evaluated before
		// it adds its gradient.
		java.util.Arrays.fill(gradient, 0);
		double e = 0;
		for (MMFFComponent c : bonded) {
			e += c.getEnergy();
			c.addGradient(gradient);
		}
		for (NonBondedComponent c : nonBonded) {
			// Non-bonded terms also add their frozen-part energy, and their gradient is added
			// index by index over its own length.
			e += c.getEnergy() + c.getFrozenEnergy();
			double[] g = c.getGradient();
			for (int i = 0; i < g.length; i++) {
				gradient[i] += g[i];
			}
		}
		return e;
	}

	/**
	 * Minimizes the energy over the coordinates of the movable atoms; the result is read with
	 * {@link #getMoleculeWithLastUsedCoordinates()}.
	 * @param gradientLimit the root mean square of the gradient (kcal/mol/angstrom) at which the
	 *        minimization stops
	 * @throws GradientOptimization.GradientOptimizationException if the energy is not finite
	 */
	public void optimize(double gradientLimit) throws GradientOptimization.GradientOptimizationException {
		// This is the array the internal coordinates read, so writing variables into it moves
		// every term at once.
		final double[] crd = mmffMol.getIntCoordSystem().getCartesianCoordinates();
		// Only x, y and z of movable atoms are variables; the rest stay fixed.
		final int[] index = movableCoordinates();
		GradientOptimization.FunctionToMinimize f = new GradientOptimization.FunctionToMinimize() {
			private double energy = Double.NaN;
			// valid caches the energy of the current point, so getEnergy, which overwrites
			// gradient, runs once per point and the gradient read later belongs to the same
			// variables.
			private boolean valid = false;

			@Override
			public boolean isCancelled() {
				return false;
			}

			@Override
			public double[] getVariables() {
				double[] v = new double[index.length];
				for (int i = 0; i < index.length; i++) {
					v[i] = crd[index[i]];
				}
				return v;
			}

			@Override
			public boolean setVariables(double[] vars) {
				for (int i = 0; i < index.length; i++) {
					crd[index[i]] = vars[i];
				}
				valid = false;
				return true;
			}

			@Override
			public double getFunctionValue() {
				if (!valid) {
					energy = getEnergy();
					valid = true;
				}
				return energy;
			}

			@Override
			public double[] getFunctionGradient() {
				getFunctionValue();
				double[] g = new double[index.length];
				for (int i = 0; i < index.length; i++) {
					g[i] = gradient[index[i]];
				}
				return g;
			}

			@Override
			public void print() {
				print(null);
			}

			@Override
			public void print(String msg) {
				System.err.println((msg == null ? "" : msg + " ") + "E = " + getFunctionValue());
			}
		};
		GradientOptimization opt = new GradientOptimization(f);
		opt.setGradientRMSLimit(gradientLimit);
		opt.run();
	}

	/**
	 * Lists the flat coordinate indices of the movable atoms; with movable false, true the result
	 * is 3, 4, 5.
	 */
	private int[] movableCoordinates() {
		int count = 0;
		for (boolean b : movable) {
			count += b ? 3 : 0;
		}
		int[] idx = new int[count];
		int k = 0;
		for (int i = 0; i < movable.length; i++) {
			if (movable[i]) {
				for (int c = 0; c < 3; c++) {
					idx[k++] = 3 * i + c;
				}
			}
		}
		return idx;
	}

	/** @return a copy of the molecule set up last, with the current coordinates */
	public Molecule getMoleculeWithLastUsedCoordinates() {
		// The clone gets the current shared coordinates and is marked three-dimensional.
		Molecule m = molecule.clone();
		double[] crd = mmffMol.getIntCoordSystem().getCartesianCoordinates();
		for (int i = 0; i < m.getAtomCount(); i++) {
			MolAtom a = m.getAtom(i);
			a.setXYZ(crd[3 * i], crd[3 * i + 1], crd[3 * i + 2]);
		}
		m.setDim(3);
		return m;
	}

	/**
	 * @return the van der Waals plus electrostatic energy of atoms i and j at the current
	 *         coordinates (0 for pairs at most two bonds apart)
	 */
	public double getLongRange_E(int i, int j) {
		return vdw.getE(i, j) + charges.getE(i, j);
	}
}
