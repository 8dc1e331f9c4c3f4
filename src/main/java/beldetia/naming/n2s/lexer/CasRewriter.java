/*
 * Rewrites a token list for an inverted CAS-style name of the form "parent, substituent-" into
 * natural order. reorder0 first moves trailing stereo or locant descriptors into res, splits off
 * the parent up to the first qualifying comma, and then handles each later fragment, prepending
 * substituents or appending "ide" and hydrate parts. The tokens list is changed in place; when the
 * name is rejected, restore puts the saved copy back and returns that same list object, which
 * reorder uses to tell CAS from non-CAS. res and pos are never reset, so each instance handles one
 * list.
 */
package beldetia.naming.n2s.lexer;

import beldetia.naming.n2s.lexer.data.BracketToken;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Separator;
import beldetia.naming.n2s.lexer.data.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns either the original list or reorders (and changes) the tokens to solve problems of CAS names such as:
 * 
 * <li>“1,1'-Biphenyl, 2-chloro-4,4,5-trimethyl-”
 * <li>"1-Propanol, 3-[(1-methyl-2-propenyl)thio]-"
 * <li>"2-Butenoic acid, butyl ester, (E)-"
 */
public class CasRewriter {

	static boolean dbg = false;
	private final ArrayList<Token> tokens;
	private final ArrayList<Token> res;
	/**
	 * Start index for nextComma; it is 0 for the first scan, so that scan finds the end of the
	 * parent.
	 */
	int pos;
	private final boolean dataMining;

	public CasRewriter(ArrayList<Token> tokens, boolean dataMining) {
		this.tokens = tokens;
		this.dataMining = dataMining;
		res = new ArrayList<>(tokens.size());
	}

	public ArrayList<Token> reorder() {
		if (dbg)
			System.out.println("CAS input : " + tokens);

		ArrayList<Token> res = reorder0();

		// Identity test: restore returns the tokens object itself, while a rewrite returns res.
		boolean isCas = res != tokens; // see result in debugger
		if (dbg)
			System.out.println(isCas ? "CAS output: " + res : "Not CAS");
		return res;
	}

	/**
	 * From substituent(s) up to end to start, keep the original substituent in a
	 * separate list (that which comes as the first one in the natural order),
	 * collect the parent and other fragments (belonging to original substituent
	 * 2, 3, etc.) separately. Glue them in the end.
	 */
	private ArrayList<Token> reorder0() {
		// The copy is taken before copyStereoAtEnd removes tokens, so restore can undo that.
		ArrayList<Token> original = new ArrayList<>(tokens);
		while (copyStereoAtEnd())
			;

		int endParent = nextComma(false);
		// A result of 0 means no parent precedes the split: the list is empty or starts with a
		// qualifying comma.
		if (endParent == 0)
			return restore(original);
		List<Token> parent = tokens.subList(0, endParent);
		if (!canBeCas(parent))
			return restore(original);

		int i = tokens.size();
		// Scans backward for an unclosed bracket; if one is found, the collected descriptors and
		// the parent are placed inside it, and the parent is not added to res again.
		while (--i >= endParent) {
			Token token = tokens.get(i);
			if (token instanceof BracketToken) {
				BracketToken bracket = (BracketToken) token;
				if (bracket.closed)
					continue;
				bracket.inside.addAll(res);
				res.clear();

				bracket.inside.addAll(parent); // finishes result
				parent = null;
				break;
			}
		}
		if (parent != null)
			res.addAll(parent);
		if (dbg)
			System.out.println("CAS parent: " + res);

		int endFragment = endParent;
		while (endFragment != tokens.size()) {
			// Skips the comma itself; each fragment runs up to the next split point or the end of
			// the list.
			pos = endFragment + 1;
			endFragment = nextComma(true);
			List<Token> fragment = tokens.subList(pos, endFragment);
			handleFragment(fragment);
		}

		// Trims the zero-width separators that handleFragment places at fragment boundaries, and a
		// trailing space; this assumes res is not empty.
		if (res.get(0).is("\u200b"))
			res.remove(0);
		if (res.get(res.size() - 1).is("\u200b"))
			res.remove(res.size() - 1);
		if (res.get(res.size() - 1).is(" "))
			res.remove(res.size() - 1);
		return res;
	}

	private ArrayList<Token> restore(List<Token> original) {
		tokens.clear();
		tokens.addAll(original);
		return tokens;
	}

	private boolean canBeCas(List<Token> parent) {
		if (!dataMining)
			return true;
		// In data-mining mode, a parent starting with locants and a dash in a list that also ends
		// with a dash is rejected.
		if (parent.size() >= 3 && parent.get(1).is("-") && parent.get(0) instanceof LocantList)
			if (tokens.get(tokens.size() - 1).is("-"))
				return false; // |ketone - |cross-linker is not CAS
		return true;
	}

	private void handleFragment(List<Token> fragment) {
		if (fragment.isEmpty())
			return;
		Token first = fragment.get(0);
		// Result order is the fragment after "ester with" and its leading spaces, then space,
		// "ester with", space, then the existing res.
		if (first.is("ester with")) {
			int start = 0;
			while (fragment.get(start + 1).is(" "))
				++start;
			res.add(0, Separator.space());
			res.add(0, first);
			res.add(0, Separator.space());
			int i = fragment.size();
			while (--i > start)
				res.add(0, fragment.get(i));
			return;
		}

		Token last = fragment.get(fragment.size() - 1);
		// An "ane", "ene" or "yne" ending means the fragment is itself a parent, so the name is
		// rejected with an exception.
		if (last.is("ane") || last.is("ene") || last.is("yne"))
			throw new RuntimeException("Invalid CAS name");

		if (dataMining) {
			if (!last.is("-") && !last.endsWith("ester") && !last.endsWith("acid")
					&& !last.endsWith("alcohol") && !last.endsWith("acetate")
					&& !last.endsWith("ether") && !last.endsWith("hydroxide")
					&& !last.endsWith("o") && !last.endsWith(")"))
				throw new RuntimeException("Invalid CAS name, fragment ends with: " + last);
		}

		// Anion-like and hydrate fragments follow the parent after a space; all others are
		// prepended, ending with a zero-width separator and, after an ester or "ate", also a
		// space.
		if (last.is("ide") || last.endsWith("ide") || last.is("hydrate")) {
			if (!res.isEmpty())
				res.add(Separator.space());
			res.addAll(fragment);
			return;
		} else {
			if (last.is("ester") || last.endsWith("ate"))
				res.add(0, Separator.space());
			res.add(0, new Separator('\u200b'));
			int i = fragment.size();
			while (--i >= 0)
				res.add(0, fragment.get(i));

		}
	}

	/**
	 * Moves one trailing stereo or all-numeric/Greek locant list, dropping the comma or space
	 * before it, from the end of tokens to the front of res, and adds a dash if the list did not
	 * end with one. It returns true after each move, so the caller loops until none remain; it
	 * needs at least 3 tokens.
	 */
	private boolean copyStereoAtEnd() {
		if (tokens.size() <= 2)
			return false;

		int start = tokens.size() - 1;
		Token last = tokens.get(start);
		if (last.is("-"))
			last = tokens.get(start = tokens.size() - 2);

		if (!(last instanceof LocantList))
			return false;
		LocantList locants = (LocantList) last;
		if (!locants.isStereo() && !locants.isAllNumGreek())
			return false;

		if (tokens.get(start - 1).is(",") || tokens.get(start - 1).is(" "))
			tokens.remove(--start);
		if (!tokens.get(tokens.size() - 1).is("-"))
			res.add(0, Separator.dash());
		int i = tokens.size();
		while (--i >= start)
			res.add(0, tokens.remove(i));
		return true;
	}

	/**
	 * Returns the index of the first comma (or, when dashSpace is set, a dash followed by a space
	 * and an "ide" token) that is followed by a space or a bracket, and removes that space. It
	 * returns tokens.size() when there is none, or the last index when the list ends with a comma.
	 */
	int nextComma(boolean dashSpace) {
		int cur = pos;
		while (cur < tokens.size()) {
			Token t = tokens.get(cur);
			if (dashSpace && t.is("-") && hasSpaceIde(tokens, cur + 1)
					|| t == Separator.comma) {
				if (cur == tokens.size() - 1)
					break;
				Token next = tokens.get(cur + 1);
				if (next.is(" ")) {
					tokens.remove(cur + 1);
					break;
				}
				if (next instanceof BracketToken)
					break;
			}
			++cur;
		}
		return cur;
	}

	/**
	 * Whether a space is at the given position and an "ide" token follows it
	 * before the next comma.
	 */
	private boolean hasSpaceIde(ArrayList<Token> tokens, int cur) {
		if (cur == tokens.size())
			return false;
		if (!tokens.get(cur).is(" "))
			return false;
		Token t;
		do {
			// Reaching the end of the list or a comma before any "ide" token gives false.
			if (++cur >= tokens.size())
				return false;
			t = tokens.get(cur);
			if (t.is("ide"))
				return true;
		} while (!t.is(","));
		return false;
	}

}
