package beldetia.naming.n2s.lexer.data;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

/**
 * A stereo descriptor in a locant list ("2R", "E", "cis", "D"), with or without the position it belongs to.
 * The stereo data is one of the constants below; endo and exo (1, 2) are read but not applied.
 */
public class StereoNumber extends Locant {
	public static final int ENDO = 1, EXO = 2, R_DATA = 8, S_DATA = 16, E_DATA = 32, Z_DATA = 64, CIS = 128,
			TRANS = 256, D_DATA = 512, L_DATA = 1024;
	public static final StereoNumber R = new StereoNumber(R_DATA);
	public static final StereoNumber S = new StereoNumber(S_DATA);

	/** True when no position is given. */
	public boolean empty;
	private Locant locant;
	private final int stereoData;

	/** A descriptor without position. */
	public StereoNumber(int stereoData) {
		this.stereoData = stereoData;
		this.empty = true;
	}

	/** A descriptor at the given position. */
	public StereoNumber(Locant locant, int stereoData) {
		this.stereoData = stereoData;
		this.locant = locant;
		this.empty = locant == null;
		if (locant != null) {
			value = locant.getValue();
			primes = locant.getPrimes();
		}
	}

	public int getStereoData() {
		return stereoData;
	}

	/** The bond flag for E/Z and cis/trans descriptors ({@link MolBond#CIS}, {@link MolBond#TRANS}), else 0. */
	public int getStereoFlag() {
		return switch (stereoData) {
			case Z_DATA, CIS -> MolBond.CIS;
			case E_DATA, TRANS -> MolBond.TRANS;
			default -> 0;
		};
	}

	/** The chirality constant of R/S descriptors, else 0. */
	public int getChirality() {
		return switch (stereoData) {
			case R_DATA -> MoleculeGraph.CHIRALITY_R;
			case S_DATA -> MoleculeGraph.CHIRALITY_S;
			default -> 0;
		};
	}

	@Override
	public Locant getBasicLocant() {
		return locant;
	}

	public Locant getLocant() {
		return locant;
	}

	public boolean hasLocant() {
		return !empty;
	}

	@Override
	public boolean isEmpty() {
		return empty;
	}

	public boolean isBondStereo() {
		return getStereoFlag() != 0;
	}

	public boolean isCisOrTrans() {
		return stereoData == CIS || stereoData == TRANS;
	}

	@Override
	boolean isCis() {
		return stereoData == CIS;
	}

	@Override
	boolean isTrans() {
		return stereoData == TRANS;
	}

	public boolean isDLconfiguration() {
		return stereoData == D_DATA || stereoData == L_DATA;
	}

	@Override
	public boolean isStereo() {
		return true;
	}

	@Override
	public boolean isEZStereo() {
		return stereoData == E_DATA || stereoData == Z_DATA;
	}

	@Override
	public StereoNumber toStereoNumber() {
		return this;
	}

	/** The same descriptor placed at the given position. */
	public StereoNumber withLocant(SimpleLocant l) {
		return new StereoNumber(l, stereoData);
	}

	/** Sets the chirality of the atom in m; false when it cannot be set. */
	public static boolean setChirality(Molecule m, MolAtom atom, int chirality) {
		int index = m.indexOf(atom);
		if (index < 0) return false;
		return m.setChirality(index, chirality);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StereoNumber)) return false;
		StereoNumber s = (StereoNumber) o;
		return s.stereoData == stereoData && java.util.Objects.equals(s.locant, locant);
	}

	@Override
	public int hashCode() {
		return stereoData * 31 + (locant == null ? 0 : locant.hashCode());
	}

	@Override
	public String toString() {
		String d = switch (stereoData) {
			case ENDO -> "endo"; case EXO -> "exo"; case R_DATA -> "R"; case S_DATA -> "S"; case E_DATA -> "E";
			case Z_DATA -> "Z"; case CIS -> "cis"; case TRANS -> "trans"; case D_DATA -> "D"; case L_DATA -> "L";
			default -> "?";
		};
		return locant == null ? d : locant + d;
	}
}
