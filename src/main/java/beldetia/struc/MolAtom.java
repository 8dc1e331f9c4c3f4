package beldetia.struc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An atom of a molecule: element (or a special atom kind), charge, isotope, radical, coordinates,
 * stereo data, query data and free properties. The atom knows its bonds once they are added to its
 * molecule. The implicit hydrogen count follows from the element's usual valences (see
 * {@link PeriodicSystem#getValences(int)}), shifted by the charge to the isoelectronic element, unless
 * a count or a valence is set on the atom.
 */
public class MolAtom implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** Atom list (one of the elements in {@link #getList()}). */
    public static final int LIST = 128;
    /** Not-list atom (none of the elements in {@link #getList()}). */
    public static final int NOTLIST = 129;
    /** Lone pair. */
    public static final int LONE_PAIR = 130;
    /** Any atom of a query, written "A" (the document model's any atom). */
    public static final int QUERY_ANY = 131;
    /** Any heteroatom (query). */
    public static final int HETERO = 132;
    /** Any atom (query, written "*"). */
    public static final int ANY = 133;
    /** R-group atom: stands for the members of an R-group definition. */
    public static final int RGROUP = 134;
    /** Superatom standing for a contracted S-group. */
    public static final int SGROUP = 135;
    /** Pseudo atom with a free label (alias). */
    public static final int PSEUDO = 136;
    /** Multicenter node of a multicenter S-group. */
    public static final int MULTICENTER = 137;
    /** Attachment point of a substituent or R-group member. */
    public static final int ATTACHMENT = 138;

    /** Hybridization state: unknown. */
    public static final int HS_UNKNOWN = 0;
    /** Hybridization state: s (hydrogen). */
    public static final int HS_S = 1;
    /** Hybridization state: sp. */
    public static final int HS_SP = 2;
    /** Hybridization state: sp2. */
    public static final int HS_SP2 = 3;
    /** Hybridization state: sp3. */
    public static final int HS_SP3 = 4;

    /** Query aromaticity ({@link #getQueryAromaticity()}): the atom must be aromatic (0: no condition). */
    public static final int QUERY_AROMATIC = 1;
    /** Query aromaticity ({@link #getQueryAromaticity()}): the atom must not be aromatic. */
    public static final int QUERY_ALIPHATIC = 2;

    private int atno;
    private int charge;
    private int massno;
    private AtomProperty.Radical radical = AtomProperty.Radical.NO_RADICAL;
    private int valenceProp = -1;
    private int implicitHSet = -1;
    /** Hydrogen count kept by aromatization for atoms whose count the aromatic form does not fix. */
    private int aromaticHcount = -1;
    private String aliasstr;
    private String extraLabel;
    private double x;
    private double y;
    private double z;
    private int atomMap;
    private int rgroup;
    private int attach;
    private int rgroupAttachmentPointOrder;
    private int stereoGroupType;
    private int stereoGroupNumber;
    private int minRepetitions = 1;
    private int maxRepetitions = 1;
    private int[] list;
    private String queryString;
    private int queryAromaticity;
    private Map<String, Object> qprops;
    private Map<String, Object> properties;
    private int flags;
    private int setSeq;
    private int hybridization = HS_UNKNOWN;
    private int reactionStereo;
    private boolean specIsotopeSymbolPreferred;

    private transient ArrayList<MolBond> bonds = new ArrayList<>();
    private transient Molecule parent;

    /**
     * Creates an atom.
     * @param atno the atomic number, or one of the special kinds ({@link #ANY}, {@link #PSEUDO}, ...)
     */
    public MolAtom(int atno) {
        this.atno = atno;
    }

    /**
     * Creates an atom at a position.
     * @param atno the atomic number
     * @param x x coordinate
     * @param y y coordinate
     * @param z z coordinate
     */
    public MolAtom(int atno, double x, double y, double z) {
        this(atno);
        setXYZ(x, y, z);
    }

    void changed() {
        if (parent != null) {
            parent.incGrinvCCOnly();
        }
    }

    // ---- element data -------------------------------------------------------------------------

    /**
     * Returns the atomic number, or the code of a special atom kind (128 and above).
     * @return the atomic number
     */
    public int getAtno() {
        return atno;
    }

    /**
     * Sets the atomic number.
     * @param atno the atomic number or special kind
     */
    public void setAtno(int atno) {
        this.atno = atno;
        changed();
    }

    /**
     * Tells whether the atom is a real element.
     * @return true for atomic numbers 1 to the table size
     */
    public boolean isElement() {
        return atno >= 1 && atno <= PeriodicSystem.getElementCount();
    }

    /**
     * Returns the symbol: the element symbol, the alias of a pseudo atom, "*" for any atom, "R" with
     * the R-group number for R-atoms.
     * @return the symbol
     */
    public String getSymbol() {
        if (atno == PSEUDO && aliasstr != null) {
            return aliasstr;
        }
        if (atno == RGROUP) {
            return "R" + (rgroup > 0 ? rgroup : "");
        }
        return symbolOf(atno);
    }

    /**
     * Returns the symbol of an atomic number or special atom kind.
     * @param atno the atomic number
     * @return the symbol ("*" for any atom, "R" for R-atoms, "" for unknown codes)
     */
    public static String symbolOf(int atno) {
        String s = PeriodicSystem.getSymbol(atno);
        if (s != null) {
            return s;
        }
        switch (atno) {
            case LIST: return "L";
            case NOTLIST: return "L";
            case LONE_PAIR: return "LP";
            case HETERO: return "Q";
            case QUERY_ANY: return "A";
            case ANY: return "*";
            case RGROUP: return "R";
            case PSEUDO: return "Pseudo";
            case MULTICENTER: return "*";
            case ATTACHMENT: return "*";
            default: return "";
        }
    }

    /**
     * Tells whether an element may be written as a lower-case aromatic atom in SMILES
     * (B, C, N, O, P, S, As, Se).
     * @param atno the atomic number
     * @return true for the aromatic SMILES subset
     */
    public static boolean isAromaticSMILESSubset(int atno) {
        switch (atno) {
            case 5: case 6: case 7: case 8: case 15: case 16: case 33: case 34:
                return true;
            default:
                return false;
        }
    }

    /**
     * Classifies a mass number for an element.
     * @param atno the atomic number
     * @param massno the mass number
     * @return 0 if the mass number is impossible for the element (fewer nucleons than protons, or more
     *         than three times the protons plus ten), 1 if it is the mass number of the standard
     *         atomic weight rounded, 2 for any other isotope
     */
    public static int isotopeType(Integer atno, Integer massno) {
        if (atno == null || massno == null || atno < 1 || atno > PeriodicSystem.getElementCount()) {
            return 0;
        }
        if (massno < atno || massno > 3 * atno + 10) {
            return 0;
        }
        return massno == (int) Math.round(PeriodicSystem.getMass(atno)) ? 1 : 2;
    }

    /**
     * Tells whether this is a pseudo atom.
     * @return true for pseudo atoms
     */
    public boolean isPseudo() {
        return atno == PSEUDO;
    }

    /**
     * Tells whether this is a query atom (list, any, heteroatom) or carries query properties.
     * @return true for query atoms
     */
    public boolean isQuery() {
        return atno == LIST || atno == NOTLIST || atno == ANY || atno == QUERY_ANY || atno == HETERO || hasQProps()
                || queryString != null;
    }

    /**
     * Returns the mass: the mass number when an isotope is set, else the standard atomic weight.
     * @return the mass
     */
    public double getMass() {
        return massno > 0 ? massno : PeriodicSystem.getMass(atno);
    }

    /**
     * Returns the formal charge.
     * @return the charge
     */
    public int getCharge() {
        return charge;
    }

    /**
     * Sets the formal charge.
     * @param charge the charge
     */
    public void setCharge(int charge) {
        this.charge = charge;
        changed();
    }

    /**
     * Returns the isotope mass number.
     * @return the mass number, 0 for the natural mixture
     */
    public int getMassno() {
        return massno;
    }

    /**
     * Sets the isotope mass number.
     * @param massno the mass number, 0 for the natural mixture
     */
    public void setMassno(int massno) {
        this.massno = massno;
        changed();
    }

    /**
     * Returns the radical state.
     * @return the radical state
     */
    public AtomProperty.Radical getRadicalValue() {
        return radical;
    }

    /**
     * Sets the radical state.
     * @param r the radical state; null means none
     */
    public void setRadicalValue(AtomProperty.Radical r) {
        this.radical = r == null ? AtomProperty.Radical.NO_RADICAL : r;
        changed();
    }

    /**
     * Returns the number of valences taken by the radical state.
     * @return 0 to 3
     */
    public int getRadicalCount() {
        return radical.getElectronCount();
    }

    // ---- valence and hydrogens --------------------------------------------------------------

    /**
     * Returns the user-set valence.
     * @return the valence, or -1 if none is set
     */
    public int getValenceProp() {
        return valenceProp;
    }

    /**
     * Sets the valence of the atom; the implicit hydrogen count then fills up to it.
     * @param v the valence, or -1 to use the element's usual valences
     */
    public void setValenceProp(int v) {
        this.valenceProp = v;
        changed();
    }

    /**
     * Sets the implicit hydrogen count, which then no longer follows the valence.
     * @param h the count, or -1 to compute it from the valence again
     */
    public void setImplicitHcount(int h) {
        this.implicitHSet = h;
        changed();
    }

    int getAromaticHcount() {
        return aromaticHcount;
    }

    void setAromaticHcount(int h) {
        aromaticHcount = h;
    }

    /**
     * Returns the sum of the bond orders: single 1, double 2, triple 3, coordinate 0, query 1;
     * aromatic bonds count as one more than their number where the lowest valence, with the
     * hydrogens, has room for a double bond in the Kekule form, else as their number (a lone pair
     * donor such as the pyrrole N or the furan O), as in {@link #getNonQueryImplicitHcount()}.
     * @return the bond order sum
     */
    public int getBondOrderSum() {
        int sum = 0;
        int arom = 0;
        for (MolBond b : bonds) {
            int o = b.getOrder();
            if (o == 4) {
                arom++;
            } else {
                sum += o;
            }
        }
        if (arom > 0) {
            int[] allowed = getAllowedValences();
            int used = sum + arom + getImplicitHcount() + getRadicalCount();
            sum += allowed.length == 0 || used + 1 <= allowed[0] ? arom + 1 : arom;
        }
        return sum;
    }

    /**
     * Returns the valences the atom may take: the user-set valence, or the usual valences of the
     * element that is isoelectronic with the charged atom in the same period (N+ as C, O- as F).
     * @return the allowed valences, smallest first; empty if the atom takes no hydrogens
     */
    public int[] getAllowedValences() {
        if (valenceProp >= 0) {
            return new int[] {valenceProp};
        }
        if (!isElement()) {
            return new int[0];
        }
        int z2 = atno - charge;
        if (charge != 0 && (z2 < 1 || PeriodicSystem.getPeriod(z2) != PeriodicSystem.getPeriod(atno))) {
            return new int[0];
        }
        return PeriodicSystem.getValences(z2);
    }

    /**
     * Returns the implicit hydrogen count: the set count if there is one, else the smallest allowed
     * valence that holds the bonds and radical, less those.
     * @return the implicit hydrogen count
     */
    public int getImplicitHcount() {
        if (implicitHSet >= 0) {
            return implicitHSet;
        }
        return getNonQueryImplicitHcount();
    }

    /**
     * Returns the implicit hydrogen count from the valence, ignoring a set count.
     * @return the implicit hydrogen count
     */
    public int getNonQueryImplicitHcount() {
        int arom = 0;
        int other = 0;
        for (MolBond b : bonds) {
            int o = b.getOrder();
            if (o == 4) {
                arom++;
            } else {
                other += o;
            }
        }
        int[] allowed = getAllowedValences();
        if (arom > 0) {
            if (aromaticHcount >= 0) {
                return aromaticHcount;
            }
            if (allowed.length == 0) {
                return 0;
            }
            // aromatic atom: a double bond in the Kekule form if the lowest valence has room for
            // it, else a lone pair donor (furan O, thiophene S)
            int used = arom + other + getRadicalCount();
            return Math.max(0, used + 1 <= allowed[0] ? allowed[0] - used - 1 : allowed[0] - used);
        }
        int used = other + getRadicalCount();
        for (int v : allowed) {
            if (v >= used) {
                return v - used;
            }
        }
        return 0;
    }

    /**
     * Returns the number of explicit hydrogen neighbours.
     * @return the count
     */
    public int getExplicitHcount() {
        int n = 0;
        for (MolBond b : bonds) {
            if (b.getOtherAtom(this).getAtno() == 1) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the valence in use: bond order sum plus implicit hydrogens.
     * @return the valence
     */
    public int getValence() {
        return getBondOrderSum() + getImplicitHcount();
    }

    /**
     * Tells whether the bonds and radical exceed every allowed valence. Atoms without valence data
     * (metals, special atoms) never have a valence error.
     * @return true on a valence error
     */
    public boolean hasValenceError() {
        int[] v = getAllowedValences();
        if (v.length == 0) {
            return false;
        }
        int used = getBondOrderSum() + getRadicalCount();
        if (implicitHSet >= 0) {
            used += implicitHSet;
        }
        if (used <= v[v.length - 1]) {
            return false;
        }
        if (atno == 7 && charge == 0 && used == 5 && parent != null
                && parent.getValenceCheckOptions().isTraditionalNitrogenAllowed()) {
            return false;
        }
        return true;
    }

    /** Checks the valence of this atom; the result is read by {@link #hasValenceError()}. */
    public void valenceCheck() {
        // the check is computed live from the current bonds by hasValenceError()
    }

    /**
     * Returns the hybridization state found by {@link Molecule#calcHybridization()}.
     * @return one of {@link #HS_S}, {@link #HS_SP}, {@link #HS_SP2}, {@link #HS_SP3} or {@link #HS_UNKNOWN}
     */
    public int getHybridizationState() {
        return hybridization;
    }

    void setHybridizationState(int h) {
        hybridization = h;
    }

    /**
     * Works out the hybridization from the bonds: sp for a triple bond or two double bonds, sp2 for
     * a double or aromatic bond, sp3 otherwise, s for hydrogen.
     * @return the state
     */
    int computeHybridization() {
        if (!isElement()) {
            return HS_UNKNOWN;
        }
        if (atno == 1) {
            return HS_S;
        }
        int dbl = 0;
        boolean arom = false;
        for (MolBond b : bonds) {
            int t = b.getType();
            if (t == MolBond.TRIPLE) {
                return HS_SP;
            }
            if (t == MolBond.DOUBLE) {
                dbl++;
            } else if (t == MolBond.AROMATIC) {
                arom = true;
            }
        }
        if (dbl >= 2) {
            return HS_SP;
        }
        return dbl == 1 || arom ? HS_SP2 : HS_SP3;
    }

    // ---- bonds and neighbours ----------------------------------------------------------------

    List<MolBond> getBondList() {
        return bonds;
    }

    /**
     * Returns the number of bonds.
     * @return the count
     */
    public int getBondCount() {
        return bonds.size();
    }

    /**
     * Returns a bond.
     * @param i the bond index at this atom
     * @return the bond
     */
    public MolBond getBond(int i) {
        return bonds.get(i);
    }

    /**
     * Returns the bonds of this atom.
     * @return an unmodifiable view
     */
    public List<MolBond> bonds() {
        return Collections.unmodifiableList(bonds);
    }

    /**
     * Returns a neighbour.
     * @param i the bond index at this atom
     * @return the atom at the other end of that bond
     */
    public MolAtom getLigand(int i) {
        return bonds.get(i).getOtherAtom(this);
    }

    /**
     * Returns the neighbours in bond order.
     * @return a new list
     */
    public List<MolAtom> ligands() {
        List<MolAtom> l = new ArrayList<>(bonds.size());
        for (MolBond b : bonds) {
            l.add(b.getOtherAtom(this));
        }
        return l;
    }

    /**
     * Returns the neighbours in bond order.
     * @return a new list
     */
    public List<MolAtom> getLigands() {
        return ligands();
    }

    /**
     * Moves a neighbour to a place in the ligand order (the bond order of this atom).
     * @param order the 1-based place
     * @param ligand the neighbour
     * @return false if the atom is no neighbour or the place is beyond the number of ligands
     */
    public boolean setLigandOrder(int order, MolAtom ligand) {
        MolBond b = getBondTo(ligand);
        if (b == null || order < 1 || order > bonds.size()) {
            return false;
        }
        bonds.remove(b);
        bonds.add(order - 1, b);
        return true;
    }

    /**
     * Returns the label of the atom as drawn: the element symbol, the alias of a pseudo atom or the
     * R-group label. The display options and the extra arguments select variants this model does
     * not draw, and are not used.
     * @param opts display options
     * @param hcount hydrogen count shown with the label, or -1
     * @param a1 unused
     * @param a2 unused
     * @return the label
     */
    public String getAtomSymbol(int opts, int hcount, Object a1, Object a2) {
        return getSymbol();
    }

    /** @return the label of a query atom (list, any, hetero, ...), or null for an element */
    public String getQueryLabel() {
        return atno >= LIST && atno <= HETERO || atno == ANY ? getSymbol() : null;
    }

    /**
     * Returns the bond to another atom.
     * @param other the other atom
     * @return the bond, or null if they are not bonded
     */
    public MolBond getBondTo(MolAtom other) {
        for (MolBond b : bonds) {
            if (b.getOtherAtom(this) == other) {
                return b;
            }
        }
        return null;
    }

    /**
     * Tells whether the atom has an aromatic bond.
     * @return true if one of its bonds is aromatic
     */
    public boolean hasAromaticBond() {
        for (MolBond b : bonds) {
            if (b.getType() == MolBond.AROMATIC) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the molecule that holds this atom.
     * @return the parent, or null
     */
    public Molecule getParent() {
        return parent;
    }

    void setParent(Molecule m) {
        parent = m;
    }

    // ---- labels ---------------------------------------------------------------------------

    /**
     * Returns the alias label.
     * @return the alias or null
     */
    public String getAliasstr() {
        return aliasstr;
    }

    /**
     * Sets the alias label.
     * @param s the alias or null
     */
    public void setAliasstr(String s) {
        this.aliasstr = s;
    }

    /**
     * Returns the extra label.
     * @return the label or null
     */
    public String getExtraLabel() {
        return extraLabel;
    }

    /**
     * Sets the extra label.
     * @param s the label or null
     */
    public void setExtraLabel(String s) {
        this.extraLabel = s;
    }

    // ---- coordinates ----------------------------------------------------------------------

    /** @return the x coordinate */
    public double getX() {
        return x;
    }

    /** @return the y coordinate */
    public double getY() {
        return y;
    }

    /** @return the z coordinate */
    public double getZ() {
        return z;
    }

    /** @param x the x coordinate */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * Sets the coordinates.
     * @param x x coordinate
     * @param y y coordinate
     * @param z z coordinate
     */
    public void setXYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns the position.
     * @return a new point
     */
    public DPoint3 getLocation() {
        return new DPoint3(x, y, z);
    }

    // ---- mapping, R-groups, stereo groups -------------------------------------------------

    /** @return the reaction atom-map number, 0 if none */
    public int getAtomMap() {
        return atomMap;
    }

    /** @param m the reaction atom-map number, 0 for none */
    public void setAtomMap(int m) {
        this.atomMap = m;
    }

    /** @return the R-group number of an R-atom, 0 if none */
    public int getRgroup() {
        return rgroup;
    }

    /** @param r the R-group number of an R-atom */
    public void setRgroup(int r) {
        this.rgroup = r;
        changed();
    }

    /** @return the attachment-point flags (1 first, 2 second, 3 both) */
    public int getAttach() {
        return attach;
    }

    /** @param a the attachment-point flags (1 first, 2 second, 3 both) */
    public void setAttach(int a) {
        this.attach = a;
    }

    /** @return the order of an attachment-point atom */
    public int getRgroupAttachmentPointOrder() {
        return rgroupAttachmentPointOrder;
    }

    /** @param o the order of an attachment-point atom */
    public void setRgroupAttachmentPointOrder(int o) {
        this.rgroupAttachmentPointOrder = o;
    }

    /** @return the enhanced stereo group type: 0 none, 1 absolute, 2 or, 3 and */
    public int getStereoGroupType() {
        return stereoGroupType;
    }

    /** @param t the enhanced stereo group type: 0 none, 1 absolute, 2 or, 3 and */
    public void setStereoGroupType(int t) {
        this.stereoGroupType = t;
    }

    /** @return the enhanced stereo group number */
    public Integer getStereoGroupNumber() {
        return stereoGroupNumber;
    }

    /** @param n the enhanced stereo group number */
    public void setStereoGroupNumber(int n) {
        this.stereoGroupNumber = n;
    }

    /** @return the reaction stereo flag */
    public int getReactionStereo() {
        return reactionStereo;
    }

    /** @param s the reaction stereo flag */
    public void setReactionStereo(int s) {
        this.reactionStereo = s;
    }

    /** @return the minimum repetition count of a link node */
    public int getMinRepetitions() {
        return minRepetitions;
    }

    /** @param n the minimum repetition count of a link node */
    public void setMinRepetitions(int n) {
        this.minRepetitions = n;
    }

    /** @return the maximum repetition count of a link node */
    public int getMaxRepetitions() {
        return maxRepetitions;
    }

    /** @param n the maximum repetition count of a link node */
    public void setMaxRepetitions(int n) {
        this.maxRepetitions = n;
    }

    /**
     * Tells whether the atom is a link node (repeated between a minimum and a maximum count).
     * @return true if the repetition range is not exactly one
     */
    public boolean isLinkNode() {
        return minRepetitions != 1 || maxRepetitions != 1;
    }

    /** @return whether isotope symbols such as D are preferred */
    public boolean isSpecIsotopeSymbolUsed() {
        return specIsotopeSymbolPreferred && atno == 1 && (massno == 2 || massno == 3);
    }

    /** @param b whether isotope symbols such as D are preferred */
    public void setSpecIsotopeSymbolPreferred(boolean b) {
        this.specIsotopeSymbolPreferred = b;
    }

    /** @return the flags */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets the flags selected by a mask.
     * @param f the values
     * @param mask the bits to set
     */
    public void setFlags(int f, int mask) {
        flags = (flags & ~mask) | (f & mask);
    }

    /** @return the set (colour/selection group) number */
    public int getSetSeq() {
        return setSeq;
    }

    /** @param s the set (colour/selection group) number */
    public void setSetSeq(int s) {
        this.setSeq = s;
    }

    // ---- query data ---------------------------------------------------------------------------

    /** @return the atomic numbers of a list atom, or null */
    public int[] getList() {
        return list == null ? null : list.clone();
    }

    /** @param l the atomic numbers of a list atom */
    public void setList(int[] l) {
        this.list = l == null ? null : l.clone();
    }

    /** @return the query string, or null */
    public String getQueryString() {
        return queryString;
    }

    /** @param s the query string */
    public void setQueryString(String s) {
        this.queryString = s;
    }

    /** @return the query aromaticity: 0, {@link #QUERY_AROMATIC} or {@link #QUERY_ALIPHATIC} */
    public int getQueryAromaticity() {
        return queryAromaticity;
    }

    /** @param a the query aromaticity */
    public void setQueryAromaticity(int a) {
        this.queryAromaticity = a;
    }

    /**
     * Sets a query property; a null value removes it.
     * @param name the name (as "rb", "r", "H")
     * @param value the value
     */
    public void setQProp(String name, Object value) {
        if (value == null) {
            if (qprops != null) {
                qprops.remove(name);
            }
            return;
        }
        if (qprops == null) {
            qprops = new LinkedHashMap<>();
        }
        qprops.put(name, value);
    }

    /**
     * Returns a query property.
     * @param name the name
     * @return the value or null
     */
    public Object getQProp(String name) {
        return qprops == null ? null : qprops.get(name);
    }

    /**
     * Returns an integer query property.
     * @param name the name
     * @return the value, or -1 if it is not set or not an integer
     */
    public int getQPropAsInt(String name) {
        Object v = getQProp(name);
        return v instanceof Integer ? (Integer) v : -1;
    }

    /** @return the names of the query properties */
    public Set<String> getQPropNameSet() {
        return qprops == null ? new HashSet<>() : new HashSet<>(qprops.keySet());
    }

    /** @return whether any query property is set */
    public boolean hasQProps() {
        return qprops != null && !qprops.isEmpty();
    }

    /** Removes all query properties. */
    public void clearQProps() {
        qprops = null;
    }

    // ---- free properties -----------------------------------------------------------------------

    /**
     * Stores a property.
     * @param key the name
     * @param value the value
     */
    public void putProperty(String key, Object value) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(key, value);
    }

    /**
     * Returns a property.
     * @param key the name
     * @return the value or null
     */
    public Object getProperty(String key) {
        return properties == null ? null : properties.get(key);
    }

    /**
     * Removes a property.
     * @param key the name
     * @return the removed value or null
     */
    public Object removeProperty(String key) {
        return properties == null ? null : properties.remove(key);
    }

    /**
     * Tells whether a property is set.
     * @param key the name
     * @return true if present
     */
    public boolean containsPropertyKey(String key) {
        return properties != null && properties.containsKey(key);
    }

    /** @return the number of properties */
    public int propertyCount() {
        return properties == null ? 0 : properties.size();
    }

    /** Removes all properties. */
    public void clearProperties() {
        properties = null;
    }

    /** @return a new set of the property names */
    public Set<String> propertyKeySet() {
        return properties == null ? new HashSet<>() : new HashSet<>(properties.keySet());
    }

    // ---- copying ---------------------------------------------------------------------------------

    /**
     * Copies the atom's data; the copy has no bonds and no parent.
     * @return the copy
     */
    @Override
    public MolAtom clone() {
        try {
            MolAtom a = (MolAtom) super.clone();
            a.bonds = new ArrayList<>();
            a.parent = null;
            a.list = list == null ? null : list.clone();
            a.qprops = qprops == null ? null : new LinkedHashMap<>(qprops);
            a.properties = properties == null ? null : new HashMap<>(properties);
            return a;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        bonds = new ArrayList<>();
    }

    @Override
    public String toString() {
        return getSymbol() + (charge > 0 ? "+" + charge : charge < 0 ? String.valueOf(charge) : "");
    }
}
