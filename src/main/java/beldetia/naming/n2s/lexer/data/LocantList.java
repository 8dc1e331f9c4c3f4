package beldetia.naming.n2s.lexer.data;

import beldetia.naming.n2s.N2SRuntimeException;

import java.util.ArrayList;

/**
 * List of parsed locants, e.g. 2,3,5 in 2,3,5-trimethyl.
 * 
 */
public class LocantList extends Token {

    public static final int NOT_SET = -1;
    public static final int RING_NUMBERING = 0;
    public static final int BOND_NUMBERING = 1;
    public static final int SIMPLE_LOCANTS = 12;
    public static final int COMPLEX_LOCANTS = 3;
    public static final int ION_NUMBERING = 4;
   
    /**
     * True if the first locant added is an ortho|meta|para locant.
     */
    boolean isOrthoMetaPara = false;

    /**
     * The first locant accepted fixes the type, and tryAddLocant then rejects locants of any other
     * type.
     */
    private int type = NOT_SET;
    private ArrayList<Locant> locantList;

    private char openBracket = '\0';
    private char closeBracket = '\0';

    public LocantList() {
        super("[LocantList]");
        type = NOT_SET;
        locantList = new ArrayList<>();
    }

    public boolean isStereo() {
        return getLocant(0) instanceof StereoNumber;
    }

    public boolean isStereoDL() {
        return isStereo() && ((StereoNumber) getLocant(0)).isDLconfiguration();
    }

    public boolean isNotSubstituentLocant() {
        Locant loc1 = getLocant(0);
        if (loc1 instanceof StereoNumber) {
            StereoNumber sn = (StereoNumber) loc1;
            if (!sn.isCisOrTrans() || !sn.hasLocant()) {
                return true;
            }
        }
        return false;
    }

    public boolean isGreek() {
        SimpleLocant l = getSimpleLocant();
        return l != null && l.isGreekLetter();
    }

    public boolean isOrthoMetaPara() {
        return isOrthoMetaPara;
    }

    /**
     * Sets the ortho|meta|para flag from the first simple locant added to the list.
     *
     * @param locant
     */
    private void setOrthoMetaPara(Locant locant) {
        // Only the first locant decides; later additions never change the flag.
        if (locantList.isEmpty() && locant instanceof SimpleLocant) {
            isOrthoMetaPara = locant.isOrthoMetaPara();
        }
    }

    /**
     * 
     * @param expectedSize
     * @return copy with expanded locants: if original has a single ortho|meta|para locant, the copy's content will be "1" + locant
     */
    public LocantList expandOMP(int expectedSize) {
        // Returns this list itself, not a copy, whenever nothing is expanded.
        if (expectedSize != 2) {
            return this;
        }
        
        if (this.isOrthoMetaPara() && size() == 1) {
            LocantList res = this.clone();
            // Example: a single ortho|meta|para locant L becomes the list 1,L.
            res.locantList.add(0, new SimpleLocant(1));
            return res;
        }
        return this;
    }

    @Override
    public LocantList clone() {
        // Locants are re-added one by one, so the type and the ortho|meta|para flag are
        // recomputed. Brackets are not copied, and locants whose type differs from the first are
        // left out.
        LocantList res = new LocantList();

        for (Locant l : locantList) {
            res.tryAddLocant(l.clone());
        }
        
        return res;
    }

    public boolean hasLocant() {
        return locantList.size() > 0;
    }

    @Override
    public int getLocantListType() {
        return type;
    }

    public ArrayList<Locant> getLocantsList() {
        // The live list: changes made through it bypass the type checks.
        return locantList;
    }

    public Locant getLocant(int index) {
        if (locantList.size() > index) {
            return locantList.get(index);
        }
        return null;
    }

    public Locant removeLocant(int index) {
        if (locantList.size() > index) {
            if (locantList.size() == 1) {
                // Removing the only locant clears the type, so the list can take a new one.
                type = NOT_SET;
            }
            return locantList.remove(index);
        }
        return null;
    }

    /**
     * Adds a locant, converting it or the list to bond or stereo locants where needed.
     *
     * @param locant
     * @throws N2SRuntimeException if locant cannot be added
     */
    public void addLocant(Locant locant) {
        // Order matters: bond conversion first, then stereo conversion, then the
        // simple-plus-stereo merge, and only then the type check.
        setOrthoMetaPara(locant);

        // In the case of a bond type list, locants are converted accordingly.
        if (getLocantListType() == BOND_NUMBERING && locant instanceof SimpleLocant) {
            locant = new BondNumber((SimpleLocant) locant);
        }

        // a bond locant turns a simple list into a bond list
        if (getLocantListType() == SIMPLE_LOCANTS && locant instanceof BondNumber) {
            // Each existing locant is cast to SimpleLocant, so this step expects the list to hold
            // only SimpleLocants.
            type = BOND_NUMBERING;
            ArrayList<Locant> oldList = this.locantList;
            locantList = new ArrayList<>();
            for (Locant old : oldList) {
                locantList.add(new BondNumber((SimpleLocant) old));
            }
        }
        // Once the first locant is stereo, a convertible incoming locant is turned into a stereo
        // number to match it.
        if (getLocantListType() == SIMPLE_LOCANTS && isStereo()) {
            StereoNumber sn = locant.toStereoNumber();
            if (sn != null) {
                locant = sn;
            }
        } else if (getLocantListType() == SIMPLE_LOCANTS && locant instanceof StereoNumber) {
            // All or nothing: if any locant cannot convert, the list stays as it was, and the
            // stereo locant is still added because both are simple-type.
            convertToStereo();
        }
        // Converting when <simpleLocant, stereo> sequence appears. 
        if (locantList.size() == 1 && locant instanceof StereoNumber && locantList.get(0) instanceof SimpleLocant) {
            StereoNumber stereo = (StereoNumber) locant;
            SimpleLocant prev = (SimpleLocant) locantList.get(0);
            Locant complex = new ComplexLocant(prev, (SimpleLocant) stereo.getLocant());
            // The list is cleared before the endo/exo check, so if that check throws, the first
            // locant is already gone.
            locantList.clear();
            
            if (stereo.getStereoData() == StereoNumber.ENDO || stereo.getStereoData() == StereoNumber.EXO) {
                throw new RuntimeException("Unsupported endo/exo case");
            }
            
            locant = new StereoNumber(complex, stereo.getStereoData());
        }

        if (!tryAddLocant(locant)) {
            // Raised when the locant has no known type or its type differs from the list's.
            throw new N2SRuntimeException("Invalid locant: " + locant);
        }
    }

    /**
     * Converts all locants to stereo numbers if each of them can be converted.
     *
     * @return true if all locants were converted
     */
    private boolean convertToStereo() {
        for (Locant l : getLocantsList()) {
            if (l.toStereoNumber() == null) return false;
        }

        for (int i = 0; i < size(); i++) {
            locantList.set(i, locantList.get(i).toStereoNumber());
        }
        return true;
    }

    /**
     *
     * @param locant
     * @return true if addition succeeded
     */
    public boolean tryAddLocant(Locant locant) {
        int type = getLocantType(locant);
        setOrthoMetaPara(locant);
        if (this.type == NOT_SET) {
            this.type = type;
        }
        // A locant of no known type is rejected while the list is still untyped.
        if (this.type == NOT_SET) {
            return false;
        }
        if (this.type == type) {
            locantList.add(locant);
            return true;
        } else {
            return false;
        }
    }

    public boolean tryAddLocant(LocantList list) {
        if (list == null) {
            // A null list counts as a successful, empty merge.
            return true;
        }

        if (locantList.isEmpty()) {
            // The flag and the type are taken even if the merge then fails on a type mismatch.
            isOrthoMetaPara = list.isOrthoMetaPara;
        }

        if (type == NOT_SET) {
            type = list.type;
        }

        if (this.type != list.type) {
            return false;
        }

        locantList.addAll(list.locantList);
        return true;
    }

    public void addFirstLocant(Locant locant) {
        // Bypasses both the type check and the ortho|meta|para flag.
        locantList.add(0, locant);
    }

    private static int getLocantType(Locant locant) {
        // Exact class match, so subclasses of RingNumber, BondNumber, ComplexLocant or IonNumber
        // fall through to the later tests.
        if (locant.getClass() == RingNumber.class) {
            return RING_NUMBERING;
        }

        if (locant.getClass() == BondNumber.class) {
            return BOND_NUMBERING;
        }

        if (locant instanceof SimpleLocant 
                || locant instanceof AtomLocant 
                || locant instanceof LambdaValence
                || locant == SimpleLocant.Per
                || locant instanceof SpecialLocant
                || locant instanceof StereoNumber) {
            return SIMPLE_LOCANTS;
        }

        if (locant.getClass() == ComplexLocant.class) {
            return COMPLEX_LOCANTS;
        }

        if (locant.getClass() == IonNumber.class) {
            return ION_NUMBERING;
        }

        return NOT_SET;
    }

    public int size() {
        return locantList == null ? 0 : locantList.size();
    }

    public void setBrackets(char open, char close) {
        openBracket = open;
        closeBracket = close;
    }

    public boolean isUnbracketed() {
        // '\0' marks that no brackets were set.
        return openBracket == '\0';
    }

    /**
     *
     * @param that
     * @return true if both lists contain the same Locants in the same order
     */
    public boolean equals(LocantList that) {
        // This is an overload, not an override, so calls through equals(Object) do not reach it.
        // Type and brackets are not compared.
        return locantList.equals(that.locantList);
    }

    @Override
    public String toString() {
        String stringValue = "";
        
        char separator = ',';
        
        // Example: ring locants 1 and 2 give "1.2" and simple ones give "1,2"; brackets then wrap
        // the result, as in "(1,2)". An untyped list prints as "" even when brackets are set.
        switch (type) {
            case NOT_SET:
                 return "";
            case RING_NUMBERING:
                separator = '.';
                break;
            case SIMPLE_LOCANTS:
            case BOND_NUMBERING:
                // ','
                break;
            case COMPLEX_LOCANTS:
                separator = ':';
                break;
            case ION_NUMBERING:
            default:
                // ','
        }

        for (int i = 0; i < locantList.size(); i++) {
            if (i > 0) {
                stringValue += separator;
            }
            stringValue += locantList.get(i).toString();
        }

        if (openBracket != '\0') {
            stringValue = openBracket + stringValue + closeBracket;
        }

        return stringValue;
    }

    public String getValue() {
        return toString();
    }

    public String getTypeInString() {
        switch (type) {
            case NOT_SET:
                return "NOT_SET";
            case RING_NUMBERING:
                return "RING_NUMBERING";
            case SIMPLE_LOCANTS:
                return "SIMPLE_LOCANTS";
            case BOND_NUMBERING:
                return "BOND_NUMBERING";
            case COMPLEX_LOCANTS:
                return "COMPLEX_LOCANTS";
            case ION_NUMBERING:
                return "ION_NUMBERING";
            default:
                return "ERROR " + type;
        }
    }

    public boolean contains(Locant locant) {
        return locantList.contains(locant);
    }

    public boolean isAlpha() {
        if (type == SIMPLE_LOCANTS && size() == 1) {
            return getLocant(0).equals(SimpleLocant.Alpha);
        }
        return false;
    }

    public boolean isBeta() {
        if (type == SIMPLE_LOCANTS && size() == 1) {
            return getLocant(0).equals(SimpleLocant.Beta);
        }
        return false;
    }

    public boolean isGamma() {
        if (type == SIMPLE_LOCANTS && size() == 1) {
            return getLocant(0).equals(SimpleLocant.Gamma);
        }
        return false;
    }

    public Locant getCisOrTrans() {
        for (Locant l : locantList) {
            if (l.isCis() || l.isTrans()) {
                return l;
            }
        }
        return null;
    }

    /**
     * 
     * @return value of the single simple locant of the list or -42 otherwise
     */
    public int getSimpleLocantValue() {
        SimpleLocant l = getSimpleLocant();
        if (l != null) {
            return l.getValue();
        } else {
            // Kept distinct from the -1 that getSimpleValue uses for non-numeric locants.
            return -42;  // invalid locant
        }
    }

    /**
     * 
     * @return the locant if the list has exactly one, otherwise null
     */
    public Locant getSingleLocant() {
        if (locantList.size() != 1) {
            return null;
        }
        
        return locantList.get(0);
    }
    
    /**
     * 
     * @return the locant if the list has exactly one and it is a SimpleLocant, otherwise null
     */
    public SimpleLocant getSimpleLocant() {
        Locant l = getSingleLocant();
        if (l instanceof SimpleLocant) {
            return (SimpleLocant) l;
        } else {
            return null;
        }
    }

    public static LocantList create(Locant ... locants) {
        LocantList res = new LocantList();
        for (Locant locant : locants) {
            // Locants that do not match the first one's type are dropped without notice.
            res.tryAddLocant(locant);
        }
        return res;
    }
    
    /**
     * @param locants
     * @return list of simple locants without primes
     */
    public static LocantList simpleList(int ... locants) {
        LocantList res = new LocantList();
        for (int locant : locants) {
            res.tryAddLocant(new SimpleLocant(locant));
        }
        return res;
    }
    
    public static LocantList simpleList(Locant l) {
        LocantList res = new LocantList();
        res.tryAddLocant(l);
        return res;
    }

    public boolean isAllNumGreek() {
        for (Locant l : locantList) {
            if (!l.isNumGreekLocant()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 
     * @param l
     * @return true if the list has a single locant equal to the parameter
     */
    public boolean is(Locant l) {
        // l must not be null. With no single locant, this compares against null and returns false.
        return l.equals(getSingleLocant());
    }

    /**
     * Replaces the last locant of the list.
     * @param locant  can be any locant type
     */
    public void changeLastLocant(Locant locant) {
        // Throws on an empty list and skips the type check.
        locantList.set(locantList.size() - 1, locant);
    }

    /**
     * Sets the given simple locants into the empty StereoNumbers of this list.
     *
     * @param locants
     * @return
     */
    public boolean addLocantsToStereo(LocantList locants) {
        // Every check runs before any change, so a false result leaves the list untouched.
        if (locants.size() != this.size()) {
            return false;
        }
        
        for (Locant l : getLocantsList()) {
            if (!l.isEmpty()) {
                return false;
            }
        }

        for (Locant l : locants.getLocantsList()) {
            if (!(l instanceof SimpleLocant)) {
                return false;
            }
        }

        int i = size();
        while (--i >= 0) {
            // Assumes every empty locant of this list is a StereoNumber.
            StereoNumber s = (StereoNumber) getLocant(i);
            locantList.set(i, s.withLocant((SimpleLocant) locants.getLocant(i)));
        }
        return true;
    }

    /**
     *
     * @return copy of the list with the locants' primes removed
     */
    public LocantList withoutPrimes() {
        // The clone holds copies of the locants, so the original's primes are unchanged.
        LocantList res = clone();
        for (Locant l : res.getLocantsList()) {
            l.removePrimes();
        }
        return res;
    }

    /**
     *
     * @return true if one of the locants is empty
     */
    public boolean hasEmptyLocant() {
        if (size() == 0) {
            return false;
        }

        for (Locant l : getLocantsList()) {
            if (l.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @return true if one of the locants is an E/Z stereo locant
     */
    public boolean hasEZStereo() {
        for (Locant l : getLocantsList()) {
            if (l.isEZStereo()) {
                return true;
            }
        }
        return false;
    }
}
