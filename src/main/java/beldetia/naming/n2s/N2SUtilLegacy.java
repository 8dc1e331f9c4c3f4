package beldetia.naming.n2s;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Older string and ring helpers still used by the structure parts of the name parser.
 */
public class N2SUtilLegacy {
	private N2SUtilLegacy() {
	}

	/** Does a token named {@code tokenName} stand for the ending {@code name}? Leading spaces and dashes are ignored. */
	public static boolean isName(String tokenName, String name) {
		if (tokenName == null) return false;
		int i = 0;
		while (i < tokenName.length() && (tokenName.charAt(i) == ' ' || tokenName.charAt(i) == '-')) i++;
		return tokenName.substring(i).equals(name);
	}

	public static boolean isRingAtom(MolAtom a) {
		Molecule m = a.getParent();
		return m != null && m.isAtomInRing(a);
	}

	/**
	 * The index of the last character of atom number {@code atomIndex} (1-based) in a SMILES text; -1 when the text
	 * has fewer atoms. An atom is an upper-case symbol with its lower-case letters, an aromatic lower-case symbol, or a
	 * bracketed atom.
	 */
	public static int getLastIndexOfElement(String smiles, int atomIndex) {
		int count = 0;
		for (int i = 0; i < smiles.length(); i++) {
			char c = smiles.charAt(i);
			int end;
			if (c == '[') {
				end = smiles.indexOf(']', i);
				if (end < 0) return -1;
			} else if (Character.isUpperCase(c)) {
				end = i;
				while (end + 1 < smiles.length() && Character.isLowerCase(smiles.charAt(end + 1))
						&& "lr".indexOf(smiles.charAt(end + 1)) >= 0) end++;
			} else if ("bcnops".indexOf(c) >= 0) {
				end = i;
			} else {
				continue;
			}
			if (++count == atomIndex) return end;
			i = end;
		}
		return -1;
	}

	/** The chain position named by a Greek-letter rank: alpha (1) is the atom next to position 1. */
	public static int greekLetterToNumbering(int rank) {
		return rank + 1;
	}
}
