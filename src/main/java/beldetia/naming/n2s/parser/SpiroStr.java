/*
 * Base for spiro structures made of several component Strs held in `structures`. A locant's prime
 * count picks the component and the locant is passed on without primes, so 3' finds atom 3 of
 * structures.get(1). mergeSpiroAtoms joins the shared spiro atom and, if the merged atom then has
 * a valence error, downgrades its double and aromatic bonds to single.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.Locant;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.n2s.lexer.data.Token;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.util.ArrayList;

abstract class SpiroStr extends Str {
    protected ArrayList<Str> structures;

    @Override
	public boolean isCyclic() {
        return true;
    }

    @Override
    public MolAtom getAtom(Locant l, boolean strictGreek, boolean testing, Token forPart) {
        // Primes are used to find the right component, the locant passed on
        // has the primes removed.
        if(l == null) {
            return null;
        }
        // Prime count is the list index: unprimed gives the first component; more primes than
        // components makes ArrayList.get throw IndexOutOfBoundsException.
        Str s = structures.get(l.getPrimes());
        return s.getAtom(noPrimes(l), strictGreek, testing, forPart);
    }

    public static Locant noPrimes(Locant l) {
        // Works on a clone, so the caller's locant keeps its primes.
        Locant res = l.clone();
        res.setPrimes(0);
        return res;
    }


    void mergeSpiroAtoms(MolAtom atom1, MolAtom atom2) {
        // Only atom2 is checked after the merge, and all its double and aromatic bonds become
        // single, not just enough to clear the error.
        mergeAtoms(atom1, atom2);
        if(N2SUtil.hasValenceError(atom2)) {
            for(MolBond b : atom2.bonds()) {
                if(b.getType() == MolBond.DOUBLE || b.getType() == MolBond.AROMATIC) {
                    b.setType(MolBond.SINGLE);
                }
            }
        }
    }
}
