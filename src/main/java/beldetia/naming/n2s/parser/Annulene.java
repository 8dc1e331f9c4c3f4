/*
 * Builds a benzo-fused annulene as an aromatic carbon graph whose atoms carry locant aliases. It
 * lays down a four-carbon benzo chain 1 to 4, the fusion atom 4a and the remaining annulene atoms.
 * Wherever a fusion descriptor letter matches, it adds an extra four-carbon ring closure.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.FirstOrderFusion;
import beldetia.naming.n2s.lexer.data.FusionDescriptor;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

public class Annulene extends Str {

	private final int size;
	private final boolean benzo;
	private final FusionDescriptor fusion;

	public Annulene(int size, boolean isBenzo, FusionDescriptor fusion) {
		this.benzo = isBenzo;
		this.size = size;
		this.fusion = fusion;

		if (isBenzo) {
			name = "benzo" + (fusion == null ? "" : fusion) + "[" + size + "]annulene";
			if (fusion != null && fusion.size() > 2) {
				throw new RuntimeException("Unsupported annulene fusion");
			}
		} else {
			name = "[" + size + "]annulene";
			throw new RuntimeException("TODO annulene");
		}

	}

	@Override
	public Molecule createParentMolecule() {
		Molecule res = N2SUtil.newMolecule();

		assert benzo;
		MolAtom a;
		// loc holds the next numeric locant; a fusion atom reuses loc-1 plus a letter, as in 4a.
		int loc = 1;

		for (int i = 0; i < 4; i++) {
			a = new MolAtom(6);
			res.add(a);
			a.setAliasstr("" + loc++);
			if (i > 0) {
				res.add(new MolBond(res.getAtom(i - 1), a, MolBond.AROMATIC));
			}
		}

		a = new MolAtom(6);
		res.add(a);
		a.setAliasstr("4a");
		res.add(new MolBond(res.getAtom(3), a, MolBond.AROMATIC));
		char fusionLetter = 'b';
		MolAtom waitingForFusion = null;
		MolAtom prev = a;

		// This loop adds size-1 atoms that close a size-membered ring with 4a. For example, size 8
		// adds atoms 5 to 10 and then 10a, which is bonded back to 4a, and the final bond to atom
		// 1 closes the benzo ring.
		for (int i = 5; i < 4 + size; i++) {
			a = new MolAtom(6);
			res.add(a);
			res.add(new MolBond(prev, a, MolBond.AROMATIC));
			if (i == 3 + size)
				waitingForFusion = res.getAtom(4);
			if (waitingForFusion == null) {
				a.setAliasstr("" + (loc++));
				fusionLetter = 'a';
			} else {
				a.setAliasstr("" + (loc - 1) + (fusionLetter++));
				res.add(new MolBond(waitingForFusion, a, MolBond.AROMATIC));
				waitingForFusion = null;
			}
			prev = a;

			// On a match this atom is relabelled as a lettered fusion atom and four more carbons
			// are chained from it. The next ring atom bonds to the chain end, closing a
			// six-membered ring.
			if (fusionPoint(i - 4)) {
				loc--;
				a.setAliasstr("" + (loc - 1) + (fusionLetter++));
				for (int j = 1; j < 5; j++) {
					MolAtom aa = new MolAtom(6);
					aa.setAliasstr("" + (loc++));
					fusionLetter = 'a';
					res.add(aa);
					res.add(new MolBond(aa, res.getAtom(res.getAtomCount() - 2), MolBond.AROMATIC));
				}
				waitingForFusion = res.getAtom(res.getAtomCount() - 1);
			}
		}

		MolAtom last = res.getAtom(res.getAtomCount() - 1);
		res.add(new MolBond(last, res.getAtom(0), MolBond.AROMATIC));

		return res;
	}

	private boolean fusionPoint(int i) {
		if (fusion == null)
			return false;
		for (int f = 1; f < fusion.size(); f++) {
			FirstOrderFusion fus = (FirstOrderFusion) fusion.getFusion(f);
			char[] letters = fus.getLetters();
			if (letters.length > 1)
				throw new RuntimeException("Unsupported annulene fusion");
			char fusionLetter = letters[0];
			char fusionPoint;
			// A letter whose offset from 'a' equals size/2 is matched against 'a'+i+1, any other
			// letter against 'a'+size-i-1; for example, with size 8 the letter e matches at i = 3.
			if (isLinear(fusionLetter)) {
				fusionPoint = (char) ('a' + i + 1);
			} else {
				fusionPoint = (char) ('a' + size - i - 1);
			}
			if (fusionLetter == fusionPoint)
				return true;
		}

		return false;
	}

	private boolean isLinear(char fusion) {
		return fusion - 'a' == size / 2;
	}

	@Override
	public boolean isCyclic() {
		return true;
	}

}
