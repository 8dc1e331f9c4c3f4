package beldetia.naming.n2s.lexer.data;

import beldetia.struc.MolAtom;

/**
 * Equality is by exact class, value and primes; a subclass instance never equals its base.
 */
public abstract class Locant implements Cloneable {
    /**
     * Placeholder for ignored locants.
     */
    public static final Locant ignoredLocant = new Locant() {};

    protected int value = 0;
    protected int primes = 0;

    
    @Override
    public Locant clone() {
        try {
            // A shallow copy: fields are copied, so a cloned ComplexLocant shares its two
            // SimpleLocants.
            return (Locant) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable.
            throw new RuntimeException(e);
        }
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getPrimes() {
        return primes;
    }

    public void setPrimes(int primes) {
        this.primes = primes;
    }
    
    public Locant withoutPrimes(){
        Locant res = this.clone();
        res.removePrimes();
        return res;
    }
    
    
    public boolean isGreekLetter() {
        return isEquivalentToBeta();
    }

    public boolean isEquivalentToBeta() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o.getClass() != getClass()) {
            return false;
        }
        
        Locant oo = (Locant) o;
        return getValue() == oo.getValue() && getPrimes() == oo.getPrimes();
    }

    @Override
    public int hashCode() {
        // Example: value 3 with one prime gives 301. Equal locants always share a hash because
        // both methods use the same fields.
        return 100 * getValue() + getPrimes();
    }

    public boolean isInLocantList(Object o) {
        if (!(o instanceof LocantList)) {
            return false;
        }
        
        LocantList l = (LocantList) o;
        for (Locant locant : l.getLocantsList()) {
            if (this.equals(locant)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSimpleNumber() {
        return false;
    }

    /**
     * used in LocantList.getCisOrTrans
     * @return 
     */
    boolean isCis() {
        return false;
    }

    /**
     * used in LocantList.getCisOrTrans
     * @return 
     */
    boolean isTrans() {
        return false;
    }

    public boolean isOne() {
        return false;
    }

    public boolean isOrthoMetaPara() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isNumGreekLocant() {
        return false;
    }

    public int getSimpleValue() {
        // -1 marks a non-numeric locant; callers treat any value of 0 or below that way.
        if (!(this instanceof SimpleLocant)) {
            return -1;
        }
        return getValue();
    }

    public void removePrimes() {
        setPrimes(0);
    }

    /**
     * @return the locant used for looking up atoms; this locant by default
     */
    public Locant getBasicLocant() {
        return this;
    }
    
    /**
     * @return string form of the basic locant, the key of the Str's locant map
     */
    public String getBasicLocantString(){
        return getBasicLocant().toString();
    }

    /**
     *
     * @return the locant as a SimpleLocant; by default an exception is thrown
     */
    public SimpleLocant asSimpleLocant() {
        throw new RuntimeException(getClass() + " cannot be represented as SimpleLocant: " + this);
    }

    /**
     *
     * @param str
     * @return true if the Str has an atom at this locant
     */
    public boolean hasLocant(Str str, boolean strictGreek) {
        return str.getAtom(this, strictGreek, true) != null;
    }

    /**
     *
     * @param str
     * @return the atom mapped to this locant in the locant map of the Str
     */
    public MolAtom getAtom(Str str) {
        // The lookup is by the basic locant's string, so locants with the same basic string find
        // the same atom.
        return str.getLocantMap().get(getBasicLocantString());
    }

    /**
     * Alternative matching; returns null by default.
     * 
     * @param str
     * @return matching atom or null
     */
    MolAtom getAtomHarder(Str str) {
        return null;
    }

    /**
     * Default implementation does nothing
     * 
     * @param str
     * @return false (no changes are made in the Str)
     */
    public boolean applyToParent(Str str) {
        return false;
    }

    public void applyTo(MolAtom a) {
        // does nothing by default
    }

    /**
     * @return -1 by default, otherwise the atomic number of the locant if the atom found at its position is of another element
     */
    public int getUnmatchedAtno() {
        return -1;
    }
    
    /**
     * Returns null if locant cannot be a stereo centre, number otherwise.
     * @return 
     */
    public StereoNumber toStereoNumber(){
        return null;
    }

    public boolean isStereo() {
        return false;
    }

    public boolean isEZStereo() {
        return false;
    }
}
