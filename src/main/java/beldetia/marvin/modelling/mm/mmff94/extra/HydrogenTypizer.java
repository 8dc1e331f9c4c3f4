/*
 * Assigns a numeric type code to each hydrogen atom, based on the element, charge, bonds and ring
 * context of the atom it is attached to. find calls init(mol) and then, for each atom with atomic
 * number 1, calls calculateHydrogenTypes. That method stores the attached atom in nb and its
 * neighbour list in nb_13; every predicate reads these two fields instead of taking parameters.
 * The first predicate in the fixed order that matches decides the code.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Atom typizer for hydrogens
 */
public class HydrogenTypizer extends AtomTypizer {

	// neighbour of the current hydrogen and the neighbours of that atom
	private int nb;
	/**
	 * Both fields are overwritten for each hydrogen, so a predicate is only meaningful right after
	 * calculateHydrogenTypes has set them. nb_13 also contains the hydrogen itself.
	 */
	private int[] nb_13;

	@Override
	public int getAtomicNumber() {
		return 1;
	}

	/**
	 * Only entries belonging to hydrogens are written; all other entries of atomtypes keep the
	 * values the caller passed in.
	 */
	@Override
	public void find(Molecule mol, int[] atomtypes, double[] formalCharges) {
		init(mol);
		this.formalCharges = formalCharges;

		for (int i = 0; i < atomNo.length; i++) {
			if (atomNo[i] == 1) {
				atomtypes[i] = calculateHydrogenTypes(i);
			}
		}
	}

	private int calculateHydrogenTypes(int atom) {

		nb = ctab[atom][0];
		nb_13 = ctab[nb];
		if ( isCarboxylicAcidH() || isHOP_H() ) return 24;
		if ( isPhenolH() ) return 29;
		if ( isHOS_H() ) return 33;
		if ( isOxeniumH() ) return 50;
		if ( atomNo[nb] == 8 && mol.getAtom(nb).getCharge() == 1) return 52;
		if ( isWaterH() ) return 31;
		if ( atomNo[nb] == 8 ) return 21;
		if ( isNegativeNitrogenH() ) return 23;
		if ( isPositiveNitrogenH() ) return 36;
		if ( isGuanidiniumH() ) return 36;
		if ( isPyrroleH() ) return 23;
		if ( isAnilineH() || isAmideH() || isThioAmideH() || isHNSO_H() || isHNCN_H() || isHNCC_H() || isHNNN_H() || isHNPO_H() ) return 28;
		if ( isImineH() || isAzoH() ) return 27;
		if ( atomNo[nb] == 7 ) return 23;
		if ( atomNo[nb] == 16 || atomNo[nb] == 15 ) return 71;

		return 5;
	}

	/**
	 * If the oxygen has several carbon neighbours, the loop keeps only the last one. Any other
	 * oxygen on that carbon qualifies if it is terminal, without checking its bond order, or if it
	 * is double-bonded. In HO-C(=O)R, the carbonyl oxygen has only the carbon as neighbour, so the
	 * result is true.
	 */
	private boolean isCarboxylicAcidH() {

		if (atomNo[nb] == 8) {
			int idxC = -1;
			for (int i = 0; i < nb_13.length; i++) {
				if (atomNo[nb_13[i]] == 6) {
					idxC = nb_13[i];
				}
			}
			if (idxC == -1) {
				return false;
			}
			int[] idxO = getNeighbourAtoms(idxC, 8);
			for (int i = 0; i < idxO.length; i++) {
				if (idxO[i] != nb) {
					if (ctab[idxO[i]].length == 1) {
						return true;
					}
					MolBond bondCO = getBond(idxC, idxO[i]);
					if (bondCO.getType() == MolBond.DOUBLE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isHOP_H() {

		if (atomNo[nb] == 8 && getNeighbourAtoms(nb, 15).length > 0) {
			return true;
		}
		return false;
	}

	private boolean isHOS_H() {

		if (atomNo[nb] == 8 && getNeighbourAtoms(nb, 16).length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Exactly one neighbour must be aromatic with smallest ring size 6; two such neighbours give
	 * false.
	 */
	private boolean isAnilineH() {

		if (atomNo[nb] == 7) {
			int aromAtomCount = 0;
			for (int i = 0; i < nb_13.length; i++) {
				if (aromAtoms[nb_13[i]] && mol.getSmallestRingSizeForIdx()[nb_13[i]] == 6 ) {
					aromAtomCount++;
				}
			}
			if (aromAtomCount == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any terminal oxygen on a carbon bonded to the nitrogen counts; the C–O bond order is not
	 * examined.
	 */
	private boolean isAmideH() {

		if (atomNo[nb] == 7) {
			int[] idxC = getNeighbourAtoms(nb, 6);
			for (int i = 0; i < idxC.length; i++) {
				int[] idxO = getNeighbourAtoms(idxC[i], 8);
				for (int j = 0; j < idxO.length; j++) {
					if (ctab[idxO[j]].length == 1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isThioAmideH() {

		if (atomNo[nb] == 7) {
			int[] idxC = getNeighbourAtoms(nb, 6);
			for (int i = 0; i < idxC.length; i++) {
				int[] idxS = getNeighbourAtoms(idxC[i], 16);
				for (int j = 0; j < idxS.length; j++) {
					MolBond bondCS = getBond(idxC[i], idxS[j]);
					if (bondCS.getType() == MolBond.DOUBLE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A sulfur is skipped if it has exactly three bonds or its smallest ring has size 5. For
	 * N-S(=O)(=O)R, sulfur has four bonds and a terminal oxygen, so the result is true.
	 */
	private boolean isHNSO_H() {

		if (atomNo[nb] == 7) {
			int[] idxS = getNeighbourAtoms(nb, 16);
			for (int i = 0; i < idxS.length; i++) {
				if ( mol.getAtom(idxS[i]).getBondCount() != 3 && mol.getSmallestRingSizeForIdx()[idxS[i]] != 5 ) {
					int[] idxO = getNeighbourAtoms(idxS[i], 8);
					for (int j = 0; j < idxO.length; j++) {
						if (ctab[idxO[j]].length == 1) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean isHNPO_H() {

		if (atomNo[nb] == 7) {
			int[] idxP = getNeighbourAtoms(nb, 15);
			for (int i = 0; i < idxP.length; i++) {
				if (mol.getSmallestRingSizeForIdx()[idxP[i]] != 6) {
					int[] idxO = getNeighbourAtoms(idxP[i], 8);
					for (int j = 0; j < idxO.length; j++) {
						if (ctab[idxO[j]].length == 1) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * nb is excluded, so only a second nitrogen double- or triple-bonded to the carbon counts.
	 */
	private boolean isHNCN_H() {

		if (atomNo[nb] == 7) {
			int[] idxC = getNeighbourAtoms(nb, 6);
			for (int i = 0; i < idxC.length; i++) {
				int[] idxN = getNeighbourAtoms(idxC[i], 7);
				for (int j = 0; j < idxN.length; j++) {
					if (idxN[j] != nb) {
						MolBond bondCN = getBond(idxC[i], idxN[j]);
						if (bondCN.getType() == MolBond.DOUBLE || bondCN.getType() == MolBond.TRIPLE) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean isHNCC_H() {

		if (atomNo[nb] == 7) {
			int[] idxC = getNeighbourAtoms(nb, 6);
			for (int i = 0; i < idxC.length; i++) {
				int[] idxC2 = getNeighbourAtoms(idxC[i], 6);
				for (int j = 0; j < idxC2.length; j++) {
					MolBond bondCC = getBond(idxC[i], idxC2[j]);
					if (bondCC.getType() == MolBond.DOUBLE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * nb is not excluded from idxN2, so a double bond from the neighbour back to nb also matches.
	 */
	private boolean isHNNN_H() {

		if (atomNo[nb] == 7) {
			int[] idxN = getNeighbourAtoms(nb, 7);
			for (int i = 0; i < idxN.length; i++) {
				int[] idxN2 = getNeighbourAtoms(idxN[i], 7);
				for (int j = 0; j < idxN2.length; j++) {
					MolBond bondNN = getBond(idxN[i], idxN2[j]);
					if (bondNN.getType() == MolBond.DOUBLE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Here the nitrogen itself must be aromatic with smallest ring size 5, unlike isAnilineH,
	 * which tests its neighbours.
	 */
	private boolean isPyrroleH() {

		if (atomNo[nb] == 7) {
			if (aromAtoms[nb] && mol.getSmallestRingSizeForIdx()[nb] == 5) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The charge is compared exactly, so a charge of -2 does not match.
	 */
	private boolean isNegativeNitrogenH() {

		if (atomNo[nb] == 7 && mol.getAtom(nb).getCharge() == -1) {
			return true;
		}
		return false;
	}

	private boolean isPositiveNitrogenH() {

		if (atomNo[nb] == 7 && mol.getAtom(nb).getCharge() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * The first carbon neighbour that is aromatic in a 6-ring returns false immediately, even if a
	 * later carbon would match. The positively charged double-bonded nitrogen may be nb itself.
	 */
	private boolean isGuanidiniumH() {

		if (atomNo[nb] == 7) {
			int[] idxC = getNeighbourAtoms(nb, 6);
			for (int i = 0; i < idxC.length; i++) {
				if (aromAtoms[idxC[i]] && mol.getSmallestRingSizeForIdx()[idxC[i]] == 6 ) {
					return false;
				}
				int[] idxN = getNeighbourAtoms(idxC[i], 7);
				for (int j = 0; j < idxN.length; j++) {
					MolBond bondCN = getBond(idxC[i], idxN[j]);
					if (bondCN.getType() == MolBond.DOUBLE
							&& mol.getAtom(idxN[j]).getCharge() == 1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The double bond must be between nb and a carbon directly.
	 */
	private boolean isImineH() {

		if (atomNo[nb] == 7) {
			// sp hybridized nitrogen is not an imine
			if (mol.getAtom(nb).getHybridizationState() == MolAtom.HS_SP) {
				return false;
			}
			int[] idxC = getNeighbourAtoms(nb, 6);
			for (int i = 0; i < idxC.length; i++) {
				MolBond bondNC = getBond(nb, idxC[i]);
				if (bondNC.getType() == MolBond.DOUBLE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only a double bond from nb itself to a nitrogen counts.
	 */
	private boolean isAzoH() {

		if (atomNo[nb] == 7) {
			int[] idxN2 = getNeighbourAtoms(nb, 7);
			for (int i = 0; i < idxN2.length; i++) {
				MolBond bondNN = getBond(nb, idxN2[i]);
				if (bondNN.getType() == MolBond.DOUBLE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The oxygen must have exactly one carbon neighbour. That carbon qualifies if it is aromatic,
	 * or if it carries a C=C or C=N double bond, so an enol HO-C=C also returns true.
	 */
	private boolean isPhenolH() {

		if (atomNo[nb] == 8) {
			int[] idxC = getNeighbourAtoms(nb, 6);
			if (idxC.length != 1) {
				return false;
			}
			if (aromAtoms[idxC[0]]) {
				return true;
			}
			int[] idxC2 = getNeighbourAtoms(idxC[0], 6);
			for (int i = 0; i < idxC2.length; i++) {
				MolBond bondCC = getBond(idxC[0], idxC2[i]);
				if (bondCC.getType() == MolBond.DOUBLE) {
					return true;
				}
			}
			int[] idxN = getNeighbourAtoms(idxC[0], 7);
			for (int i = 0; i < idxN.length; i++) {
				MolBond bondCN = getBond(idxC[0], idxN[i]);
				if (bondCN.getType() == MolBond.DOUBLE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The count includes the current hydrogen, so 2 means the oxygen carries two hydrogens in
	 * total; isOxeniumH uses 3 in the same way.
	 */
	private boolean isWaterH() {

		if (atomNo[nb] == 8 && getNeighbourAtoms(nb, 1).length == 2) {
			return true;
		}
		return false;
	}

	private boolean isOxeniumH() {

		if (atomNo[nb] == 8 && getNeighbourAtoms(nb, 1).length == 3) {
			return true;
		}
		return false;
	}

}
