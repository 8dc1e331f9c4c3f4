/*
 * The abstract base for a locant stores a numeric value and a prime count. Most predicates and
 * atom-resolution hooks default to false, null, -1 or no-op, and subclasses override the ones that
 * apply to them. Equality and hashing use the runtime class, the value and the primes. Atoms are
 * found in a Str's locant map, keyed by the string form of getBasicLocant().
 */
package beldetia.naming.n2s.lexer.data;

import beldetia.struc.MolAtom;

public abstract class Locant implements Cloneable {

    /**
     * This is a shared instance of an anonymous subclass with value 0 and no primes. Because
     * equals compares runtime classes, it can only equal locants of that same anonymous class.
     */
    public static final Locant ignoredLocant = new Locant() {};

    protected int value = 0;
    protected int primes = 0;

    @Override
    public Locant clone() {
        try {
            // Object.clone makes a field-by-field copy, so the copy starts with the same value and
            // primes. Cloneable is implemented, so the checked exception is only rethrown as
            // unchecked.
            return (Locant)super.clone();
        } catch (CloneNotSupportedException e) {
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

    public Locant withoutPrimes() {
        // The locant is cloned first so that this locant keeps its primes; for example, value 2
        // with 2 primes yields a copy with value 2 and 0 primes.
        Locant res = clone();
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
        if (o == null)
            return false;
        // Requiring the exact same class stops locants of two different subclasses from being
        // equal just because their value and primes match.
        if (o.getClass() != getClass())
            return false;
        Locant oo = (Locant)o;
        return getValue() == oo.getValue() && getPrimes() == oo.getPrimes();
    }

    @Override
    public int hashCode() {
        // For example, value 3 with 2 primes hashes to 302. Equal locants share both fields, so
        // their hashes agree.
        return 100 * getValue() + getPrimes();
    }

    public boolean isInLocantList(Object o) {
        // Anything other than a LocantList, including null, gives false. Matching uses equals, so
        // only a locant of the same subclass counts as a member.
        if (!(o instanceof LocantList))
            return false;
        LocantList l = (LocantList) o;
        for (Locant la : l.getLocantsList()) {
            if (this.equals(la))
                return true;
        }
        return false;
    }

    public boolean isSimpleNumber() {
        return false;
    }

    boolean isCis() {
        return false;
    }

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
        // Only SimpleLocant instances report their value; every other subclass gets -1.
        if (!(this instanceof SimpleLocant))
            return -1;
        return getValue();
    }

    public void removePrimes() {
        setPrimes(0);
    }

    public Locant getBasicLocant() {
        return this;
    }

    public String getBasicLocantString() {
        return getBasicLocant().toString();
    }

    public SimpleLocant asSimpleLocant() {
        throw new RuntimeException(getClass() + " cannot be represented as SimpleLocant: " + this);
    }

    public boolean hasLocant(Str str, boolean strictGreek) {
        return str.getAtom(this, strictGreek, true) != null;

    }

    public MolAtom getAtom(Str str) {
        // The lookup key is the string of the basic locant, which is this locant itself unless a
        // subclass overrides getBasicLocant. The map value is cast to MolAtom.
        return (MolAtom) str.getLocantMap().get(getBasicLocantString());
    }

    MolAtom getAtomHarder(Str str) {
        return null;
    }

    public boolean applyToParent(Str str) {
        return false;
    }

    public void applyTo(MolAtom a) {
        return;
    }

    public int getUnmatchedAtno() {
        return -1;
    }

    public StereoNumber toStereoNumber() {
        return null;
    }

    public boolean isStereo() {
        return false;
    }

    public boolean isEZStereo() {
        return false;
    }

}
