package beldetia.struc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A bond between two atoms. The bond type (order or query type) is kept in the low bits of the
 * flags; the wedge state seen from the first atom ({@link #STEREO1_MASK}), the double bond
 * cis/trans state ({@link #STEREO2_MASK}) and the ring/chain topology query
 * ({@link #TOPOLOGY_MASK}) in higher bits.
 */
public class MolBond implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** Single bond. */
    public static final int SINGLE = 1;
    /** Double bond. */
    public static final int DOUBLE = 2;
    /** Triple bond. */
    public static final int TRIPLE = 3;
    /** Aromatic bond. */
    public static final int AROMATIC = 4;
    /** Query bond: single or double. */
    public static final int SINGLE_OR_DOUBLE = 5;
    /** Query bond: single or aromatic. */
    public static final int SINGLE_OR_AROMATIC = 6;
    /** Query bond: double or aromatic. */
    public static final int DOUBLE_OR_AROMATIC = 7;
    /** Query bond: any. */
    public static final int ANY = 8;
    /** Coordinate (dative) bond. */
    public static final int COORDINATE = 9;

    /** Mask of the bond type in the flags. */
    public static final int TYPE_MASK = 0xf;
    /** Mask of the wedge state in the flags. */
    public static final int STEREO1_MASK = 0x30;
    /** Wedge pointing up from the first atom. */
    public static final int UP = 16;
    /** Wedge pointing down from the first atom. */
    public static final int DOWN = 32;
    /** Wiggly bond: up or down. */
    public static final int WAVY = 48;
    /** Mask of the double bond cis/trans state in the flags. */
    public static final int STEREO2_MASK = 0x1c0;
    /** Cis double bond (the value the document converters read and write). */
    public static final int CIS = 128;
    /** Trans double bond. */
    public static final int TRANS = 64;
    /** Double bond with unknown (either) cis/trans state. */
    public static final int CTUNKNOWN = CIS | TRANS;
    /** Mask of the ring/chain topology query in the flags. */
    public static final int TOPOLOGY_MASK = 0xc00;
    /** Topology query: ring bond. */
    public static final int TOPOLOGY_RING = 1024;
    /** Topology query: chain bond. */
    public static final int TOPOLOGY_CHAIN = 2048;

    private MolAtom atom1;
    private MolAtom atom2;
    private int flags;
    private int setSeq;
    private Map<String, Object> properties;

    /**
     * Creates a single bond.
     * @param a1 the first atom
     * @param a2 the second atom
     */
    public MolBond(MolAtom a1, MolAtom a2) {
        this(a1, a2, SINGLE);
    }

    /**
     * Creates a bond.
     * @param a1 the first atom
     * @param a2 the second atom
     * @param flags the bond type, optionally with stereo and topology flags
     */
    public MolBond(MolAtom a1, MolAtom a2, int flags) {
        this.atom1 = a1;
        this.atom2 = a2;
        this.flags = flags;
    }

    /** @return the molecule of the bond (that of its first atom), or null */
    public Molecule getParent() {
        return atom1 != null ? atom1.getParent() : null;
    }

    private void changed() {
        Molecule p = atom1 != null ? atom1.getParent() : null;
        if (p != null) {
            p.incGrinvCCOnly();
        }
    }

    /**
     * Returns the first atom.
     * @return the atom
     */
    public MolAtom getAtom1() {
        return atom1;
    }

    /**
     * Returns the second atom.
     * @return the atom
     */
    public MolAtom getAtom2() {
        return atom2;
    }

    /**
     * Returns the end atom that is not the given one.
     * @param a one end of the bond
     * @return the other end
     */
    public MolAtom getOtherAtom(MolAtom a) {
        return a == atom1 ? atom2 : atom1;
    }

    /**
     * Tells whether the bond connects an atom.
     * @param a the atom
     * @return true if it is one of the ends
     */
    public boolean contains(MolAtom a) {
        return a == atom1 || a == atom2;
    }

    /** Exchanges the two end atoms. */
    public void swap() {
        MolAtom t = atom1;
        atom1 = atom2;
        atom2 = t;
    }

    /**
     * Replaces one end atom; the bond lists of the atoms are updated when the bond is in a molecule.
     * @param oldAtom the end to replace
     * @param newAtom the new end
     */
    public void replaceAtom(MolAtom oldAtom, MolAtom newAtom) {
        boolean registered = oldAtom.getBondList().remove(this);
        if (atom1 == oldAtom) {
            atom1 = newAtom;
        } else if (atom2 == oldAtom) {
            atom2 = newAtom;
        } else {
            return;
        }
        if (registered && !newAtom.getBondList().contains(this)) {
            newAtom.getBondList().add(this);
        }
        Molecule p = newAtom.getParent() != null ? newAtom.getParent() : oldAtom.getParent();
        if (p != null) {
            p.structureChanged();
        }
    }

    /**
     * Returns the bond type (order or query type).
     * @return one of {@link #SINGLE}, {@link #DOUBLE}, {@link #TRIPLE}, {@link #AROMATIC}, ...
     */
    public int getType() {
        return flags & TYPE_MASK;
    }

    /**
     * Sets the bond type; the cis/trans state is dropped when the bond stops being double.
     * @param type the type
     */
    public void setType(int type) {
        int f = (flags & ~TYPE_MASK) | (type & TYPE_MASK);
        if (type != DOUBLE) {
            f &= ~STEREO2_MASK;
        }
        flags = f;
        changed();
    }

    /**
     * Returns the kind of this bond as an enum.
     * @return the kind
     */
    public BondType getBondType() {
        return BondType.of(this);
    }

    /**
     * Returns the bond order used in valence sums: 1, 2 or 3 for plain bonds, 0 for coordinate bonds,
     * 1 for query bonds; aromatic bonds give 4 and are counted by the atom.
     * @return the order
     */
    int getOrder() {
        int t = getType();
        switch (t) {
            case SINGLE: return 1;
            case DOUBLE: return 2;
            case TRIPLE: return 3;
            case AROMATIC: return 4;
            case COORDINATE: return 0;
            default: return 1;
        }
    }

    /**
     * Tells whether the type is a query type.
     * @return true for query bond types
     */
    public boolean isQuery() {
        int t = getType();
        return t >= SINGLE_OR_DOUBLE && t <= ANY;
    }

    /**
     * Returns all flags.
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets all flags (type included).
     * @param f the flags
     */
    public void setFlags(int f) {
        flags = f;
        changed();
    }

    /**
     * Sets the flags selected by a mask.
     * @param f the new values
     * @param mask the bits to set
     */
    public void setFlags(int f, int mask) {
        flags = (flags & ~mask) | (f & mask);
        changed();
    }

    /**
     * Returns the wedge state seen from an end atom: the wedge bits when the atom is the narrow
     * (first) end, otherwise 0.
     * @param a the end atom
     * @return {@link #UP}, {@link #DOWN}, {@link #WAVY} or 0
     */
    public int getStereo1(MolAtom a) {
        return a == atom1 ? flags & STEREO1_MASK : 0;
    }

    /**
     * Returns the set (colour/selection group) number.
     * @return the set number
     */
    public int getSetSeq() {
        return setSeq;
    }

    /**
     * Sets the set (colour/selection group) number.
     * @param s the set number
     */
    public void setSetSeq(int s) {
        setSeq = s;
    }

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

    /** Removes all properties. */
    public void clearProperties() {
        properties = null;
    }

    /**
     * Returns the property names.
     * @return a new set of the names
     */
    public Set<String> propertyKeySet() {
        return properties == null ? new HashSet<>() : new HashSet<>(properties.keySet());
    }

    /**
     * Copies this bond between the same atoms; the copy is not added to any molecule.
     * @return the copy
     */
    @Override
    public MolBond clone() {
        return cloneBond(atom1, atom2);
    }

    /**
     * Copies this bond's data onto a new bond between other atoms.
     * @param a1 the new first atom
     * @param a2 the new second atom
     * @return the new bond
     */
    public MolBond cloneBond(MolAtom a1, MolAtom a2) {
        MolBond b = new MolBond(a1, a2, flags);
        b.setSeq = setSeq;
        if (properties != null) {
            b.properties = new HashMap<>(properties);
        }
        return b;
    }

    @Override
    public String toString() {
        return "MolBond[" + atom1 + "-" + atom2 + ", type " + getType() + "]";
    }
}
