package beldetia.enumeration.homology;

import beldetia.common.util.ArrayTools;
import beldetia.common.util.IntVector;
import beldetia.struc.BondType;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.search.util.AtomTypeClassifier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Groups the SSSR rings of a molecule into ring systems, where rings sharing any atom fall in one
 * system. For each system it records its atoms, atom counts by atomic number, fused, spiro and
 * bridged connection counts, and type flags. The work is done lazily on first access.
 */
public final class HomologyRingClassifier
		implements HomologyPropertyRingClassifier, HomologyPropertyStructureClassifier  {

	/**
	 * Maps each atom index to its ring system index; -1 for atoms in no ring.
	 */
	private int[] ringIndex;

	private static class ConnectionCounts {
		private int fusedCount;
		private int spiroCount;
		private int bridgedCount;

		void incrementFusedCount() {
			fusedCount++;
		}

		void incrementSpiroCount() {
			spiroCount++;
		}

		void incrementBridgedCount() {
			bridgedCount++;
		}

	}


	/**
	 * Flags that start true stay true until a bond or atom rules them out; flags that start false
	 * are only ever raised.
	 */
	public static class RingType {
		public boolean isUnSaturated = false;
		public boolean canBeAromatic = false;
		public boolean canBeHeteroAromatic = false;
		public boolean canBeHetero = false;
		private boolean canBeAliphatic = true;
		private boolean canBeCarboHydro = true;
		private boolean isSaturated = true;
	}

	private int[][] rings = null;
	private ConnectionCounts[] ringConnectionCounts;
	private RingType[] ringTypes;

	private int[][] ringAtomType = null;
	private int[][] sssr = null; //atom indeces of rings
	private int[][] sssrBonds = null; //bond indeces of rings
	private int[][] sysSssrInd; //mapping from fused ring systems to basic ring indeces
	private static final System.Logger logger = System.getLogger(HomologyRingClassifier.class.getName());

	/**
	 * Two SSSR rings sharing exactly this many atoms are counted as fused.
	 */
	public static final int CONNECTION_FUSED = 2;

	int ringNum = 0;
	Molecule mol = null;

	public HomologyRingClassifier() {
	}

	public HomologyRingClassifier(Molecule molecule) {
		setMolecule(molecule);
	}

	/**
	 * Clears cached results so the next accessor recomputes them for the new molecule.
	 */
	public void setMolecule(Molecule molecule) {
		// Coordinate bonds are dropped so they cannot close rings. The input is cloned only when
		// it has such bonds; otherwise the same object is kept.
		this.mol = removeCoordinateBonds(molecule);
		rings = null;
		ringTypes = null;
		ringConnectionCounts = null;
		ringNum = 0;
		ringIndex = ArrayTools.createArray(mol.getAtomCount(), -1);
		sysSssrInd = null;
	}

	private Molecule removeCoordinateBonds(Molecule molecule) {
		if(molecule.bonds().stream().noneMatch(b -> b.getBondType() == BondType.COORDINATE)) {
			return molecule;
		}
		Molecule withoutCoordinateMol = molecule.clone();
		// Runs backwards because removing a bond shifts the indices of later bonds.
		for (int bondInd = withoutCoordinateMol.getGraphUnion().getBondCount() - 1; bondInd >= 0; bondInd--) {
			if (withoutCoordinateMol.getBond(bondInd).getBondType() == BondType.COORDINATE) {
				withoutCoordinateMol.removeBond(bondInd);
			}
		}
		return withoutCoordinateMol;
	}

	/**
	 * Runs at most once per molecule; a non-null rings marks the work as done.
	 */
	private void findFusedRings() {
		if (rings != null) {
			return;
		}
		if (mol == null) {
			return;
		}

		getSssr();

		int[][] sssrConnections = getRingConnections();
		// Sets ringNum as a side effect, so it must run before initArrays, which sizes every
		// per-system array by it.
		sysSssrInd = getSystemsOfSSSR(sssrConnections);
		//2-dim, sysSssrInd[ringsyst. index i][ind j] --> sssr index
		initArrays();
		boolean[] isInThisSys = null;
		//count fused connections and set rings
		for (int r = 0; r < ringNum; r++) { //for all ring systems
			IntVector ringAtoms = new IntVector();
			calculateRingConnectionCounts(r, sssrConnections);
			//for all atoms in sssr belonging to r
			isInThisSys = new boolean[mol.getAtomCount()];
			for (int subR = 0; subR < sysSssrInd[r].length; subR++) {
				int sssrInd = sysSssrInd[r][subR];
				for (int a = 0; a < sssr[sssrInd].length; a++) {
					int atomInd = sssr[sssrInd][a];
					if (!isInThisSys[atomInd]) {
						ringAtoms.add(atomInd);
						ringIndex[atomInd] = r;
						isInThisSys[atomInd] = true;
					}
				}
			}
			// create array from the ring points
			rings[r] = ringAtoms.toArray();
			// Needs rings[r] to be filled first.
			specifyRingType(r);
		}
	}

	/**
	 * Each unordered ring pair is checked once. Two shared atoms count as fused and more than two
	 * as bridged. One shared atom counts as spiro only when the two rings are not already linked
	 * through a chain of fused or bridged rings.
	 */
	private void calculateRingConnectionCounts(int ringSystemInd, int[][] sssrConnections) {
		int[] ringSystem = sysSssrInd[ringSystemInd];
		Map<Integer, Set<Integer>> ringIndexToFusedRingIndexes = new HashMap<>();
		for (int subR1Ind = 0; subR1Ind < ringSystem.length; subR1Ind++) {
			for (int subR2Ind = subR1Ind + 1; subR2Ind < ringSystem.length; subR2Ind++) { // check only for different
																							// rings: subR1<subR2
				int commonAtomCountBetweenR1_R2 = sssrConnections[ringSystem[subR1Ind]][ringSystem[subR2Ind]];
				if (commonAtomCountBetweenR1_R2 == CONNECTION_FUSED) { // now there are 2 common atoms
					ringConnectionCounts[ringSystemInd].incrementFusedCount();
				}
				if (commonAtomCountBetweenR1_R2 == 1) {
					boolean areInTheSameFusedBridgedSystem = areInTheSameFusedBridgedSystem(sssrConnections, ringSystem,
							subR1Ind, ringIndexToFusedRingIndexes, subR2Ind);
					if (!areInTheSameFusedBridgedSystem) { // one atom is common for both rings, and they are neither
															// fused nor bridged connected
						ringConnectionCounts[ringSystemInd].incrementSpiroCount();
					}
				}
				if (commonAtomCountBetweenR1_R2 > 2) {
					ringConnectionCounts[ringSystemInd].incrementBridgedCount();
				}
			}
		}
	}

	private boolean areInTheSameFusedBridgedSystem(int[][] sssrConnections, int[] ringSystem, int subR1Ind,
			Map<Integer, Set<Integer>> ringIndexToFusedRingIndexes, int subR2Ind) {
		Set<Integer> fusedSystem = getFusedBridgedRingSystem(ringSystem[subR1Ind], sssrConnections,
				ringIndexToFusedRingIndexes);
		if (fusedSystem.contains(ringSystem[subR2Ind])) {
			return true;
		}
		return false;
	}

	/**
	 * Breadth-first search over rings sharing more than one atom. The found set is cached under
	 * every member ring, so each fused or bridged group is searched only once per call map.
	 */
	private Set<Integer> getFusedBridgedRingSystem(int ringIndex, int[][] sssrConnections,
			Map<Integer, Set<Integer>> ringIndexToFusedRingIndexes) {
		if (ringIndexToFusedRingIndexes.containsKey(ringIndex)) {
			return ringIndexToFusedRingIndexes.get(ringIndex);
		}
		Set<Integer> fusedBridgeRingSystem = new HashSet<>();
		Queue<Integer> queue = new ArrayDeque<Integer>();
		queue.add(ringIndex);
		fusedBridgeRingSystem.add(ringIndex);
		// Breadth-First search on ring connections
		while (!queue.isEmpty()) {
			int currentNode = queue.poll(); // get next node
			for (int neighbor = 0; neighbor < sssrConnections.length; neighbor++) { // iterate over all rings and select
																					// connected
				if (sssrConnections[currentNode][neighbor] > 1) {
					if (!fusedBridgeRingSystem.contains(neighbor)) {
						queue.add(neighbor); // add neighbors to queue
						fusedBridgeRingSystem.add(neighbor); // add neighbor to the set (fused, bridged system)
					}
				}
			}
		}
		fusedBridgeRingSystem.forEach(rI -> ringIndexToFusedRingIndexes.put(rI, fusedBridgeRingSystem));
		return fusedBridgeRingSystem;
	}

	private void initArrays() {
		rings = new int[ringNum][];
		// With 119 slots, atomic numbers 0 to 118 index the array directly; larger numbers are
		// skipped when counting.
		ringAtomType = new int[ringNum][119];
		for (int[] row : ringAtomType) {
			Arrays.fill(row, 0);
		}
		ringConnectionCounts = new ConnectionCounts[ringNum];
		ringTypes = new RingType[ringNum];
		for (int ringInd = 0; ringInd < ringNum; ringInd++) {
			ringConnectionCounts[ringInd] = new ConnectionCounts();
			ringTypes[ringInd] = new RingType();
		}
		// Resets the map here so atoms outside every ring system stay -1.
		ringIndex = ArrayTools.createArray(mol.getAtomCount(), -1);
	}

	private void specifyRingType(int sysInd) {
		for (int i = 0; i < rings[sysInd].length; i++) {
			MolAtom atom = mol.getAtom(rings[sysInd][i]);
			// A definite hetero atom rules out a pure carbon ring system. A possible hetero atom
			// only marks hetero as possible.
			switch (AtomTypeClassifier.isHetero(atom)) {
			case TRUE:
				setHetero(sysInd, false);
				break;
			case UNKNOWN:
				setHetero(sysInd, true);
				break;
			case FALSE:
			default: // keep ringTypes[ringSystemInd].canBeCarboHydro = true
				break;
			}
			if (atom.getAtno() <= 118) {
				ringAtomType[sysInd][atom.getAtno()]++;
			}
		}
		// Bonds shared by fused rings are visited once per ring; this is harmless because the flag
		// setters only ever set or clear flags the same way.
		for (int sssrInd : sysSssrInd[sysInd]) {
			for (int i = 0; i < sssrBonds[sssrInd].length; i++) {
				MolBond bond = mol.getBond(sssrBonds[sssrInd][i]);
				int bondTyp = bond.getType();
				boolean possiblyHetero = AtomTypeClassifier.isHetero(bond.getAtom1()).canBeTrue()
						|| AtomTypeClassifier.isHetero(bond.getAtom2()).canBeTrue();
				// Ambiguous bond types mark a property as possible without ruling out the
				// alternative.
				switch (bondTyp) {
				case 0: // any
					setAromatic(sysInd, true, possiblyHetero);
					setUnsaturated(sysInd, true);
					break;
				case 1: // single
					//no changes
					break;
				case 2: // double
				case 3: // triple
					setUnsaturated(sysInd, false);
					break;
				case 4: // aromatic
					setAromatic(sysInd, false, possiblyHetero);
					setUnsaturated(sysInd, false);
					break;
				case 5: // single or double
					setUnsaturated(sysInd, true);
					break;
				case 6: // single or aromatic
					setAromatic(sysInd, true, possiblyHetero);
					setUnsaturated(sysInd, true);
					break;
				case 7: // double or aromatic
					setAromatic(sysInd, true, possiblyHetero);
					setUnsaturated(sysInd, false);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * An ambiguous bond allows unsaturation but keeps saturated possible; a definite one rules
	 * saturated out.
	 */
	private void setUnsaturated(int ringSystemIndex, boolean ambig) {
		ringTypes[ringSystemIndex].isUnSaturated = true;
		if (!ambig) {
			ringTypes[ringSystemIndex].isSaturated = false;
		}
	}

	private void setAromatic(int ringSystemIndex, boolean ambig, boolean possiblyHetero) {
		ringTypes[ringSystemIndex].canBeAromatic = true;
		if (!ambig) {
			ringTypes[ringSystemIndex].canBeAliphatic = false;
		}
		if (possiblyHetero) {
			ringTypes[ringSystemIndex].canBeHeteroAromatic = true;
		}
	}

	private void setHetero(int ringSystemIndex, boolean ambig) {
		ringTypes[ringSystemIndex].canBeHetero = true;
		if (!ambig) {
			ringTypes[ringSystemIndex].canBeCarboHydro = false;
		}
	}

	/** These methods determine ring property and query property **/

	/**
	 * Gives information, if ring system with specified index is a monocyclic ring
	 * or not.
	 *
	 * @param ringSystemIndex the index of the ring system.
	 * @return boolean true if ring system is monocyclic.
	 */
	@Override
	public boolean canBeMonocyclic(int ringSystemIndex) {
		// A system is monocyclic exactly when it consists of a single SSSR ring.
		return sysSssrInd[ringSystemIndex].length == 1;
	}

	/**
	 * Gives information, if ring system with specified index contains fused rings.
	 *
	 * @param ringSystemIndex the index of the ring system.
	 * @return boolean true if ring system can be fused.
	 */
	@Override
	public boolean canBeFused(int ringSystemIndex) {
		return ringConnectionCounts[ringSystemIndex].fusedCount > 0;
	}

	@Override
	public int getNumberOfFusedRingConnections(int ringSystemIndex) {
		return ringConnectionCounts[ringSystemIndex].fusedCount;
	}

	@Override
	public int getNumberOfSpiroRingConnections(int ringSystemIndex) {
		return ringConnectionCounts[ringSystemIndex].spiroCount;
	}

	@Override
	public int getNumberOfBridgeRingConnections(int ringSystemIndex) {
		return ringConnectionCounts[ringSystemIndex].bridgedCount;
	}

	public boolean canBeSpiro(int ringSystemIndex) {
		return ringConnectionCounts[ringSystemIndex].spiroCount > 0;
	}

	public boolean canBeBridge(int ringSystemIndex) {
		return ringConnectionCounts[ringSystemIndex].bridgedCount > 0;
	}

	public boolean canBeAliphatic(int ringSystemIndex) {
		return ringTypes[ringSystemIndex].canBeAliphatic;
	}

	public boolean canBeAromatic(int ringSystemIndex) {
		return ringTypes[ringSystemIndex].canBeAromatic;
	}

	public boolean canBeHeteroAromatic(int ringSystemIndex) {
		return ringTypes[ringSystemIndex].canBeHeteroAromatic;
	}

	public boolean canBeCarboHydro(int ringSystemIndex) {
		return ringTypes[ringSystemIndex].canBeCarboHydro;
	}

	public boolean canBeHetero(int ringSystemIndex) {
		return ringTypes[ringSystemIndex].canBeHetero;
	}

	public int getAtomNumber(int ringSystemIndex, int atNo) {
		return ringAtomType[ringSystemIndex][atNo];
	}

	/**
	 * Gives information, if the rings of the ring system with specified index can
	 * be saturated. (Saturated system: To be saturated, each ring-atom of the ring
	 * must be saturated. Eventually necessary double or triple bonds can be
	 * situated only between the atoms that not belong to the ring.)
	 *
	 * @param ringSystemIndex the index of the ring system.
	 * @return boolean true if rings can be saturated.
	 */
	@Override
	public boolean canBeSaturated(int ringSystemIndex) {
		return ringTypes[ringSystemIndex].isSaturated;
	}

	/**
	 * Gives information, if the rings of the ring system with specified index can
	 * be unsaturated.
	 *
	 * @param ringSystemIndex the index of the ring system
	 * @return boolean true if rings can be unsaturated
	 */
	@Override
	public boolean canBeUnsaturated(int ringSystemIndex) {
		return ringTypes[ringSystemIndex].isUnSaturated;
	}

	/** auxiliary methods to get rings **/

	private int[][] getSystemsOfSSSR(int[][] sssrConnections) {
		// Depth-first grouping of SSSR rings sharing at least one atom. Scanning from i + 1 is
		// enough, because every ring below i is already placed in a system.
		List<int[]> sysSssrInd = new ArrayList<>();
		boolean[] usedRing = new boolean[sssr.length];
		for (int i = 0; i < sssr.length; i++) {
			if (!usedRing[i]) {
				IntVector ringSys = new IntVector();
				IntVector toProcessV = new IntVector();
				toProcessV.add(i);

				while (toProcessV.size() > 0) {
					int currRing = toProcessV.removeLast();
					if (usedRing[currRing]) {
						continue;
					}
					usedRing[currRing] = true;
					ringSys.add(currRing);
					for (int j = i + 1; j < sssr.length; j++) {
						if (sssrConnections[currRing][j] > 0) {
							toProcessV.add(j);
						}
					}
				}
				sysSssrInd.add(ringSys.toArray());
			}
		}
		ringNum = sysSssrInd.size();
		return sysSssrInd.toArray(new int[0][]);
	}

	// counts the common atoms of each pair of SSSR rings
	private int[][] getRingConnections() {
		// Builds a symmetric matrix of shared atom counts with a zero diagonal. For naphthalene's
		// two rings both off-diagonal entries are 2.
		int[][] sssrConnections = new int[sssr.length][sssr.length];
		for (int i = 0; i < sssr.length; i++) {
			for (int j = i + 1; j < sssr.length; j++) {
				for (int atom1 : sssr[i]) {
					for (int atom2 : sssr[j]) {
						if (atom1 == atom2) {
							sssrConnections[i][j]++;
							sssrConnections[j][i]++;
						}
					}
				}
			}
		}
		return sssrConnections;
	}

	private void getSssr() {
		sssr = mol.getSSSR();
		sssrBonds = mol.getSSSRBonds();
		if (logger.isLoggable(System.Logger.Level.TRACE)) {
			logger.log(System.Logger.Level.TRACE, "sssr: " + dumpIntIntArray(sssr));
			logger.log(System.Logger.Level.TRACE, "sssrBonds: " + dumpIntIntArray(sssrBonds));
		}
	}

	private static String dumpIntIntArray(int[][] sssrArr) {
		StringBuilder sb = new StringBuilder();
		for (int[] v : sssrArr) {
			sb.append("\n");
			sb.append(Arrays.toString(v));
		}
		return sb.toString();
	}

	public int[][] getRings() {
		if (rings == null) {
			findFusedRings();
		}
		return rings;
	}

	public RingType[] getRingTypes() {
		if (rings == null) {
			findFusedRings();
		}
		return ringTypes;
	}

	public int getRingIndex(int atomInd) {
		if (rings == null) {
			findFusedRings();
		}
		return ringIndex[atomInd];
	}

	public int[] getRing(int ringInd) {
		if (rings == null) {
			findFusedRings();
		}
		return rings[ringInd];

	}

	/**
	 * Reads ringIndex, so ring systems must already have been computed, or no neighbor counts as a
	 * ring atom. Neighbors in any ring system qualify, not only this atom's own.
	 */
	@Override
	public int[] getHgMappableNeighbors(int atomInd) {
		IntVector neighV = new IntVector();
		MolAtom atom = mol.getAtom(atomInd);
		int n = atom.getBondCount();
		for (int i = 0; i < n; i++) {
			int neighInd = mol.indexOf(atom.getLigand(i));
			if (ringIndex[neighInd] >= 0 || mol.getAtom(neighInd).getAtno() == 1) { //ring and H atoms are mappable
				neighV.add(neighInd);
			}
		}
		return neighV.toArray();
	}

	@Override
	public int[] getNeighbors(int atomInd) {
		IntVector neighV = new IntVector();
		MolAtom atom = mol.getAtom(atomInd);
		int n = atom.getBondCount();
		for (int i = 0; i < n; i++) {
			int neighInd = mol.indexOf(atom.getLigand(i));
			neighV.add(neighInd);
		}
		return neighV.toArray();
	}

	/**
	 * Like the other criterion methods, this reads rings directly, so getRings or another lazy
	 * accessor must have run first.
	 */
	@Override
	public int[] getMatchableAtoms(int critInd) {
		return rings[critInd];
	}

	@Override
	public int getQuantityOfAtomType(int critInd, int type) {
		// Hydrogens are not ring atoms, so they are counted as mappable neighbors of the ring
		// atoms instead of from ringAtomType.
		if (type == 1) { // H
			int num = 0;
			for (int a : rings[critInd]) {
				for (int n : getHgMappableNeighbors(a)) {
					if (mol.getAtom(n).getAtno() == 1) {
						num++;
					}
				}
			}
			return num;
		} else {
			return ringAtomType[critInd][type];
		}
	}

	@Override
	public int getAtNoOfAtom(int atomInd) {
		return mol.getAtom(atomInd).getAtno();
	}

	@Override
	public int getIsotopeOfAtom(int atomInd) {
		return mol.getAtom(atomInd).getMassno();
	}

	@Override
	public int getNumberOfRingAtoms(int ringIndex)  {
		return rings[ringIndex].length;
	}

	@Override
	public int getNumberOfRings(int ringIndex)  {
		return sysSssrInd[ringIndex].length;
	}

	@Override
	public int getQuantityOfBonds(int strIndex, int type) {
		// The BitSet counts each bond once even when it lies in two SSSR rings, for example the
		// shared bond of naphthalene.
		BitSet bondIndexes = new BitSet(mol.getBondCount());
		int[] sssrIndexes = sysSssrInd[strIndex]; // SSSR indexes of the specified ring system
		int bondCount = 0;
		for (int sssrInd : sssrIndexes) {
			for (int b : sssrBonds[sssrInd]) {
				if (mol.getBond(b).getType() == type && !bondIndexes.get(b)) {
					bondIndexes.set(b);
					bondCount++;
				}
			}
		}
		return bondCount;
	}

	@Override
	public int[] getAttachAtoms(int strIndex) {
		IntVector atoms = new IntVector();
		for (int a : rings[strIndex]) { //all ring atoms
			// Mappable neighbors are a subset of all neighbors, so the loop runs once per
			// non-mappable neighbor. A ring atom with three neighbors, two of them in rings, is
			// added once.
			int i = getHgMappableNeighbors(a).length;
			int n = getNeighbors(a).length;
			for (; i < n; i++) { // the atom is added once for each non-mappable neighbor
				atoms.add(a);
			}
		}
		return atoms.toArray();

	}

}
