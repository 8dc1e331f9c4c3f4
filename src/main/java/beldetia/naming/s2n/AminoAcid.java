package beldetia.naming.s2n;

import beldetia.struc.sgroup.SgroupAtom;

import java.util.Set;

/**
 * Amino acid residues in structures.
 */
class AminoAcid {
	private static final Set<String> CODES = Set.of("Ala", "Arg", "Asn", "Asp", "Cys", "Gln", "Glu", "Gly", "His",
			"Ile", "Leu", "Lys", "Met", "Phe", "Pro", "Ser", "Thr", "Trp", "Tyr", "Val", "Sec", "Pyl", "Orn", "Asx",
			"Glx", "Xaa");

	private AminoAcid() {
	}

	/** Does the abbreviation stand for an amino acid residue (three-letter code)? */
	static boolean isAminoAcid(SgroupAtom superAtom) {
		String s = superAtom.getSymbol();
		return s != null && CODES.contains(s);
	}
}
