package beldetia.naming.n2s.lexer.data;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.NameToStructure;
import beldetia.naming.n2s.parser.ReplacementAtomStr;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.PeriodicSystem;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Locant given by an atom symbol, optionally with primes and a numeric index (for example N, N', N1, O2').
 * The value field holds the atomic number.
 */
public class AtomLocant extends Locant  {
    /**
     * Index 0 means no index; setLocantIndex(Locant) can fill one in only while it is 0.
     */
    public static final Locant N = create('N');
    public static final Locant O = create('O');
    public static final Locant P = create('P');
    public static final Locant S = create('S');
    public static final Locant B = create('B');
    /**
     * Through create(int, int, char) the prime is stored as an index prime, so getPrimes() is 0
     * and toString gives "N'".
     */
    public static final Locant N_prime = create(0, 1, 'N');

    /**
     * Numeric index following the atom symbol; zero or negative if none was given.
     */
    protected int locantIndex = -1; 

    /**
     * Primes belonging to the numeric index.
     */
    int indexPrimes = 0;
    
    /**
     * Set when the atom at the indexed position was found but it is not of the given element.
     */
    public boolean atomUnmatched;

    //value refers to the atomic number 
    private AtomLocant(int num, int primes, int atno, int indexPrimes) {
        value = atno;
        locantIndex = num;
        setPrimes(primes);
        this.indexPrimes = indexPrimes;
        // Every factory-built atom locant sets the parse state's structureMatches flag; the
        // constructors taking a Locant do not.
        NameToStructure.getState().structureMatches = true;
    }

    /**
     * Atom locant with the numeric index taken from a simple locant
     * @param l
     * @param atom
     */
    public AtomLocant(Locant l, char atom){
        this(l, atomCharacterToAtno(atom));
    }
    
    /**
     * Atom locant with the numeric index taken from a simple locant
     * @param l
     * @param atno
     */
    public AtomLocant(Locant l, int atno){
        value = atno;
        locantIndex = l.getSimpleValue();
        // getSimpleValue() is -1 for any non-simple locant, so only a positive numeric locant is
        // accepted.
        if (locantIndex <= 0){
            throw new RuntimeException("Invalid atom locant");
        }
        this.indexPrimes = l.primes;
    }
    
    public static AtomLocant create(char atom) {
        return create(0, atom);
    }

    public static AtomLocant create(int num, char atom) {
        return create(num, 0, atom);
    }

    public static AtomLocant create(int num, int primes, char atom) {
        return create(num, primes, atomCharacterToAtno(atom));
    }

    /**
     * The given primes are stored as index primes.
     * 
     * @param num
     * @param primes
     * @param atno
     * @return
     */
    public static AtomLocant create(int num, int primes, int atno) {
        // Atom primes are always 0 here; for example create(2, 1, 8) prints as "O2'".
        return new AtomLocant(num, 0, atno, primes);
    }

    /**
     * @param num
     * @param atom
     * @param primes
     * @param indexPrimes
     * @return
     */
    public static AtomLocant create(int num, char atom, int primes, int indexPrimes) {
        // Example: create(2, 'O', 1, 1) prints as "O'2'", with the atom primes before the index
        // and the index primes after it.
        return new AtomLocant(num, primes, atomCharacterToAtno(atom), indexPrimes);
    }

    /**
     * @param atom
     * @return
     */
    private static int atomCharacterToAtno(char atom) {
        return PeriodicSystem.findAtomicNumber(Character.toString(atom));
    }

    /**
     * If the locant could be found in the parent, but was not the specified atom type, the atomic number is available through this method.
     */
    @Override
    public int getUnmatchedAtno() {
        if (atomUnmatched) {
            return getAtno();
        } else {
            return super.getUnmatchedAtno();
        }
    }
    
    public int getLocantIndex() {
        return locantIndex;
    }

    public void setLocantIndex(int locantIndex) {
        this.locantIndex = locantIndex;
    }

    /**
     * Works only if the locant index is not set yet (0).
     * The locant index is set to the value of the single simple locant of the list.
     * 
     * @param l
     */
    public boolean setLocantIndex(LocantList l) {
        return setLocantIndex(l.getSingleLocant());
    }

    /**
     * 
     * @param locant
     * @return true if parameter is a single locant and we could set it
     */
    private boolean setLocantIndex(Locant locant) {
        // A negative index blocks the update just as a set one does.
        if (locantIndex != 0) {
            return false;
        }

        if (locant == null) {
            return false;
        }

        int value = locant.getSimpleValue();
        if (value <= 0) { //locant has non-numeric part
            return false;
        }
        locantIndex = value;
        return true;
    }

    public int getIndexPrimes() {
        return indexPrimes;
    }

    public void setIndexPrimes(int indexPrimes) {
        this.indexPrimes = indexPrimes;
    }

    @Override
    public String toString() {
        // Order: symbol, atom primes, the index only if positive, then index primes.
        String res = getAtomSymbol();

        int i = getPrimes();
        while (--i >= 0) {
            res += "'";
        }
        if (locantIndex > 0) {
            res += Integer.toString(locantIndex);
        }
        int j = indexPrimes;
        while (--j >= 0) {
            res += "'";
        }
        return res;
    }

    public String getAtomSymbol() {
        return MolAtom.symbolOf(value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AtomLocant)) {
            return false;
        }
        AtomLocant oo = (AtomLocant) o;
        // indexPrimes takes part here and in hashCode, so the two stay consistent. Locant's
        // versions go through getValue(), which throws here, so both had to be overridden.
        return getAtno() == oo.getAtno() && locantIndex == oo.locantIndex && getPrimes() == oo.getPrimes()
                && indexPrimes == oo.indexPrimes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAtno(), locantIndex, getPrimes(), indexPrimes);
    }
    
    @Override
    public StereoNumber toStereoNumber(){
        // Only sulfur (atomic number 16) can act as a stereo locant.
        if (getAtno() == 16) {
            return new StereoNumber(StereoNumber.S_DATA);
        }
        return null;
    }

    @Override
    public int getValue() {
        // value holds an atomic number, not a position, so inherited code that calls getValue()
        // fails on an atom locant.
        throw new RuntimeException("use getAtno");
    }

    public int getAtno() {
        return value;
    }

    public boolean isEquivalentToBeta() {
        // Atomic number 5 is boron, so a B locant counts as beta and, through
        // Locant.isGreekLetter, as Greek.
        return getAtno() == 5;
    }

    /**
     * Besides the parent atoms, replacement atom substituents of the Str are also checked.
     */
    @Override
    public boolean hasLocant(Str str, boolean strictGreek) {

        if (super.hasLocant(str, strictGreek)) {
            return true;
        }
        
        // A replacement atom of the same element among the substituents counts even when no parent
        // atom is found.
        if (str.hasSubstituents()) {
            //check the replacement atoms in substituents
            for (Str sub : str.substituents) {
                if (sub instanceof ReplacementAtomStr) {
                    ReplacementAtomStr replacement = (ReplacementAtomStr) sub;
                    if (replacement.getAtno() == getAtno()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public MolAtom getAtom(Str str) {
        MolAtom res = super.getAtom(str);
    
        if (res == null) {
            // A B locant that is not found under its own key falls back to the beta position.
            if (isEquivalentToBeta()) {
                res = str.getAtom(SimpleLocant.Beta);
            }
        }
    
        return res;
    }

    /**
     * With a numeric index: the atom at the index, or a matching atom among its non-cyclic neighbours
     * or their ligands; if none matches, the atom at the index is returned and atomUnmatched is set.
     * Without index and primes: the single substitutable parent atom of this element.
     */
    @Override
    MolAtom getAtomHarder(Str str) {

        if (getLocantIndex() > 0) {
            // Cleared on every indexed lookup so that a flag left from an earlier Str is not
            // reported.
            atomUnmatched = false;
            Locant base = new SimpleLocant(getLocantIndex(), indexPrimes);
            MolAtom res = str.getAtom(base);
            if (res != null) {
                if (res.getAtno() == getAtno()) {
                    return res;
                } else { //try neighbour
                    // Only non-cyclic neighbours are searched: first one bond away, then two bonds
                    // away.
                    for (MolAtom a : N2SUtil.nonCyclicNeighbours(res)) {
                        if (matches(a)) {
                            return a;
                        }
                    } //next try the ligands of the neighbours
                    for (MolAtom a : N2SUtil.nonCyclicNeighbours(res)) {
                        for (MolAtom b : a.ligands()) {
                            if (matches(b)) {
                                return b;
                            }
                        }
                    }
                    // The atom at the index is still returned, so callers can report the element
                    // mismatch through getUnmatchedAtno().
                    atomUnmatched = true;
                    return res; 
                }
            }
        }

        //no index: collect the substitutable parent atoms of this element
        if (getPrimes() == 0 && getLocantIndex() <= 0) {
            ArrayList<MolAtom> candidates = new ArrayList<>();
            for (MolAtom a : str.parentAtoms()) {
                if (a.getAtno() != getAtno()) {
                    continue;
                }

                if (!str.canSubstitute(a, false)) {
                    continue;
                }

                candidates.add(a);
            } //non-equivalent candidates: drop ester oxygens and require a single one
            // Equivalent candidates are interchangeable, so the first is taken. Otherwise ester
            // oxygens are dropped and exactly one candidate must remain, or the result is null.
            if (!Str.allEquivalent(str.getParentMol(), candidates)) {
                candidates.removeIf(a -> a.getAtno() == 8 && Str.hasKeyword(a, "ester"));
                if (candidates.size() != 1) {
                    candidates = null;
                }
            }

            if (candidates != null) {
                MolAtom res = candidates.get(0);

                //doubly bonded terminal sulfur: move the double bond to a singly bonded oxygen on the same atom
                if (res.getAtno() == 16 && res.getBondCount() == 1 && res.getBond(0).getType() == MolBond.DOUBLE) {
                    // This edits the parent molecule. The first singly bonded oxygen on the same
                    // atom takes the double bond, so S=X-O becomes S-X=O, and an O- charge is
                    // cleared. The sulfur is returned whether or not such an oxygen exists.
                    MolBond b1 = res.getBond(0);
                    MolAtom root = res.getLigand(0); 
                    for (MolAtom other : root.ligands()) {
                        int atno = other.getAtno();
                        if (atno != 8) {
                            continue;
                        }
                        MolBond b2 = root.getBondTo(other);
                        if (b2.getType() != MolBond.SINGLE) {
                            continue;
                        }

                        b1.setType(MolBond.SINGLE);
                        b2.setType(MolBond.DOUBLE);
                        //neutralize the oxygen
                        if (other.getCharge() == -1) {
                            other.setCharge(0);
                        }
                        
                        return res;
                    }
                }
              
                
                return res;
            }
        }

        // Reached when an indexed position has no atom, or when the locant has primes but no
        // index.
        return null;
    }

    private boolean matches(MolAtom a) {
        if (a.getAtno() != getAtno()) {
            return false;
        }
        // An atom with no implicit hydrogen cannot be substituted, so it never matches.
        if (N2SUtil.getImplicitHcount(a) == 0) {
            return false;
        }

        //if there is a prime requirement, the atom's locant must contain the symbol with the primes
        if (primes > 0) {
            String expectedLocant = getAtomSymbol();

            int i = primes;
            while (--i >= 0) {
                expectedLocant += "'";
            }

            // contains() means a requirement of N' is also met by a locant string holding N''.
            String locant = Str.getLocant(a);
            if (locant == null || !locant.contains(expectedLocant)) {
                return false;
            }
        }
        return true;
    }
}
