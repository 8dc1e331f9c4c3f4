/*
 * Handles names carrying a ratio token. The token list is split around the first ratio and each
 * half is parsed on its own. The results become either one structure with repeated substituents or
 * a Compound, whose molecule fuses ratio-many copies of each part into one disconnected molecule.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.NameFormatException;
import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.Locant;
import beldetia.naming.n2s.lexer.data.RatioToken;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.n2s.lexer.data.Token;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

public class Compound extends Str {

	Str s1;
	Str s2;
	int ratio1;
	int ratio2;

	Compound(Str s1, Str s2, int ratio1, int ratio2) {
		this.name = "compound";
		this.s1 = s1;
		this.s2 = s2;
		this.ratio1 = ratio1;
		this.ratio2 = ratio2;
	}

	public static Str parseRatio(List<Token> tokens, boolean dataMining)
			throws NameFormatException {
		int i = 0;
		while (i < tokens.size()) {
			if (!(tokens.get(i) instanceof RatioToken)) {
				i++;
				continue;
			}

			RatioToken r = (RatioToken) tokens.get(i);
			boolean swapRatios = false;

			int startS1;
			int endS1;
			int startS2;
			int endS2;

			// When the ratio comes last, the second part ends before the trailing separators and
			// the split point comes from findRatioSeparator. For example, tokens A, space, /,
			// space, B, space, ratio give s1 = A and s2 = B after trimming.
			if (i == tokens.size() - 1) {  //- ratio at the end of the name
				do {
					i--;
				} while (separator(tokens.get(i)));
				endS2 = i + 1;
				startS1 = 0;
				int ratioSeparator = findRatioSeparator(tokens, i - 1);
				startS2 = ratioSeparator + 1;
				endS1 = ratioSeparator;
			} else {  //ratio after the beginning
				// When the ratio comes after the first part, s1 is everything before it and s2
				// everything after, and the ratio's numbers are swapped when the Compound is
				// built.
				startS1 = 0;
				endS1 = i;
				startS2 = i + 1;
				endS2 = tokens.size();
				swapRatios = true;
			}

			while (tokens.get(startS1).getName().equals(" "))
				startS1++;
			while (separator(tokens.get(endS1 - 1)))
				endS1--;
			while (tokens.get(startS2).getName().equals(" "))
				startS2++;

			Str s1 = new RevolutionParser().parse(new ArrayList<>(tokens.subList(startS1, endS1)),
					dataMining);
			Str s2 = new RevolutionParser().parse(new ArrayList<>(tokens.subList(startS2, endS2)),
					dataMining);

			// An acid with an alcohol, or a bor part with an amine, at ratio n:1 yields s1
			// carrying n space-separated copies of s2 as substituents instead of a Compound.
			if (connected(s1, s2) && r.ratio2 == 1) {
				s2.spaceSeparated = true;
				int n = r.ratio1;
				while (--n >= 0)
					s1.addSubstituent(null, s2.cloneMe());
				return s1;
			}

			return new Compound(s1, s2, swapRatios ? r.ratio2 : r.ratio1, swapRatios ? r.ratio1
					: r.ratio2);

		}
		// A token list with no ratio token gives null.
		return null;
	}

	private static boolean separator(Token token) {
		return token.is(" ") || token.is("salt");
	}

	private static boolean connected(Str s1, Str s2) {
		if (s1.is("bor") && s2.isAmine())
			return true;
		if (!s1.isAcid())
			return false;
		if (!s2.isAlcohol())
			return false;
		return true;
	}

	private static int findRatioSeparator(List<Token> tokens, int end) {
		int i = end;
		// The backward scan checks tokens from end-1 down to index 0 for a slash, or for a hyphen
		// with spaces on both sides. If none is found above index 0, the last space or salt token
		// at or before end is used.
		while (i > 0) {
			i--;
			Token t = tokens.get(i);
			if (t.is("/") || t.is("-") && tokens.get(i - 1).is(" ") && i + 1 < tokens.size()
					&& tokens.get(i + 1).is(" "))
				break;
		}
		if (i > 0)
			return i;
		i = end + 1;
		do {
			i--;
		} while (!separator(tokens.get(i)));
		return i;
	}

	@Override
	public Molecule createParentMolecule() {
		Molecule res = N2SUtil.newMolecule();
		Molecule m1 = s1.getCompleteStructure();
		Molecule m2 = s2.getCompleteStructure();
		int r1 = ratio1;
		// A ratio of -1 counts as one copy.
		if (ratio1 == -1)
			r1 = 1;
		for (int i = 0; i < r1; i++)
			res.fuse(m1.clone());

		int r2 = ratio2;
		if (ratio2 == -1)
			r2 = 1;
		for (int i = 0; i < r2; i++)
			res.fuse(m2.clone());
		return res;
	}

	@Override
	public boolean hasLocant(Locant loc, boolean strictGreek) {
		return false;
	}
	
	@Override
	protected void addExplicitRadical() {
	}

	@Override
	public Str clone() {
		return this;
	}

}
