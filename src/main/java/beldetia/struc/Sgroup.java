package beldetia.struc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of atoms of a molecule with a meaning of its own (abbreviation, repeating unit, data,
 * mixture component, ...). S-groups can nest. Contractible groups ({@code Expandable}) replace their
 * atoms in the molecule by one superatom when contracted and put them back when expanded.
 */
public class Sgroup implements Cloneable {

    /** Expansion state: not contractible. */
    public static final int XSTATE_NONE = 0;
    /** Expansion state: contracted. */
    public static final int XSTATE_C = 1;
    /** Expansion state: expanded. */
    public static final int XSTATE_X = 2;
    /** Expansion state: expanded, shown contracted. */
    public static final int XSTATE_XC = 3;

    private Molecule parentMolecule;
    private final SgroupType type;
    /** The atoms of the group (kept while contracted, when they are out of the molecule). */
    private final ArrayList<MolAtom> atoms = new ArrayList<>();
    private final ArrayList<MolBond> bonds = new ArrayList<>();
    private int xstate;
    private String subscript;
    private String connectivity;
    private String id;
    private Sgroup parentSgroup;
    private final ArrayList<Sgroup> children = new ArrayList<>();
    private final List<beldetia.struc.graphics.MBracket> brackets = new ArrayList<>();

    // contraction state
    private MolAtom superAtom;
    /** The superatom of an expanded group, used again when it is contracted. */
    private MolAtom spareSuperAtom;
    private final List<MolBond> hiddenBonds = new ArrayList<>();
    private final Map<MolBond, MolAtom> crossingInner = new IdentityHashMap<>();

    /**
     * Creates an S-group of a molecule (not yet added to it).
     * @param parent the molecule
     * @param type the type
     */
    public Sgroup(Molecule parent, SgroupType type) {
        this.parentMolecule = parent;
        this.type = type;
    }

    /** @param b a bracket drawn around the group */
    public void addBracket(beldetia.struc.graphics.MBracket b) {
        brackets.add(b);
    }

    /** @return the integer code of the type */
    public int getType() {
        return type.getCode();
    }

    /** @return the type */
    public SgroupType getSgroupType() {
        return type;
    }

    /** @return the molecule of the group */
    public Molecule getParentMolecule() {
        return parentMolecule;
    }

    /** @param m the molecule of the group */
    public void setParentMolecule(Molecule m) {
        this.parentMolecule = m;
    }

    // ---- atoms --------------------------------------------------------------------------------

    /**
     * Adds an atom to the group.
     * @param a the atom
     */
    public void add(MolAtom a) {
        if (!atoms.contains(a)) {
            atoms.add(a);
        }
    }

    /**
     * Removes an atom from the group.
     * @param a the atom
     */
    public void removeAtom(MolAtom a) {
        atoms.remove(a);
    }

    /**
     * Returns an atom of the group.
     * @param i the index in the group
     * @return the atom
     */
    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    /** @return the number of atoms in the group */
    public int getAtomCount() {
        return atoms.size();
    }

    /** @return a new array of the atoms of the group */
    public MolAtom[] getAtomArray() {
        return atoms.toArray(new MolAtom[0]);
    }

    /**
     * Tells whether an atom is in the group.
     * @param a the atom
     * @return true if it is
     */
    public boolean contains(MolAtom a) {
        return atoms.contains(a);
    }

    /**
     * Returns the bonds of the group: the bonds given to it, or else those with both ends in it.
     * @return a new array
     */
    public MolBond[] getBondArray() {
        if (!bonds.isEmpty()) {
            return bonds.toArray(new MolBond[0]);
        }
        List<MolBond> out = new ArrayList<>();
        for (MolAtom a : atoms) {
            for (MolBond b : a.bonds()) {
                if (b.getAtom1() == a && atoms.contains(b.getAtom2())) {
                    out.add(b);
                }
            }
        }
        return out.toArray(new MolBond[0]);
    }

    /**
     * Returns the bonds that cross the border of the group: one end inside, one outside.
     * @return a new array
     */
    public MolBond[] findCrossingBonds() {
        List<MolBond> out = new ArrayList<>();
        List<MolAtom> inside = superAtom != null ? Collections.singletonList(superAtom) : atoms;
        for (MolAtom a : inside) {
            for (MolBond b : a.bonds()) {
                if (!inside.contains(b.getOtherAtom(a))) {
                    out.add(b);
                }
            }
        }
        return out.toArray(new MolBond[0]);
    }

    // ---- labels -------------------------------------------------------------------------------

    /** @return the subscript (the label of a superatom, the count of a multiple group), or null */
    public String getSubscript() {
        return subscript;
    }

    /** @param s the subscript */
    public void setSubscript(String s) {
        this.subscript = s;
    }

    /** @return the connectivity of a repeating unit ("ht", "hh", "eu"), or null */
    public String getConnectivity() {
        return connectivity;
    }

    /** @param c the connectivity */
    public void setConnectivity(String c) {
        this.connectivity = c;
    }

    /** @return the id, or null */
    public String getId() {
        return id;
    }

    /** @param id the id */
    public void setId(String id) {
        this.id = id;
    }

    // ---- hierarchy -----------------------------------------------------------------------------

    /** @return the parent S-group, or null */
    public Sgroup getParentSgroup() {
        return parentSgroup;
    }

    /** @param p the parent S-group */
    public void setParentSgroup(Sgroup p) {
        if (parentSgroup != null && parentSgroup != p) {
            parentSgroup.children.remove(this);
        }
        parentSgroup = p;
        if (p != null && !p.children.contains(this)) {
            p.children.add(this);
        }
    }

    /** @return the number of child S-groups */
    public int getChildSgroupCount() {
        return children.size();
    }

    /**
     * Returns a child S-group.
     * @param i the index
     * @return the child
     */
    public Sgroup getChildSgroup(int i) {
        return children.get(i);
    }

    /**
     * Adds a child S-group.
     * @param c the child
     */
    public void addChildSgroup(Sgroup c) {
        c.setParentSgroup(this);
    }

    /**
     * Removes a child S-group.
     * @param c the child
     */
    public void removeChildSgroup(Sgroup c) {
        children.remove(c);
        if (c.parentSgroup == this) {
            c.parentSgroup = null;
        }
    }

    // ---- expansion state ----------------------------------------------------------------------

    /** @return the expansion state ({@link #XSTATE_NONE}, {@link #XSTATE_C}, {@link #XSTATE_X}, {@link #XSTATE_XC}) */
    public int getXState() {
        return xstate;
    }

    /**
     * Sets the expansion state; a contractible group is contracted or expanded to match it.
     * @param s the state
     */
    public void setXState(int s) {
        if (canContract()) {
            if (s == XSTATE_C && superAtom == null) {
                contractGroup();
            } else if (s != XSTATE_C && superAtom != null) {
                expandGroup();
            }
        }
        xstate = s;
    }

    /** @return whether the group can be contracted into a superatom */
    protected boolean canContract() {
        return false;
    }

    /**
     * Creates the atom that stands for the contracted group.
     * @return the atom
     */
    protected MolAtom createSuperAtom() {
        MolAtom a = new MolAtom(MolAtom.SGROUP);
        a.setAliasstr(subscript);
        return a;
    }

    /**
     * Replaces the atoms of the group in the molecule by one superatom placed at their centre; the
     * bonds that crossed the border now end at the superatom.
     */
    protected void contractGroup() {
        Molecule m = parentMolecule;
        if (m == null || superAtom != null || atoms.isEmpty()) {
            return;
        }
        MolAtom sa = spareSuperAtom != null ? spareSuperAtom : createSuperAtom();
        spareSuperAtom = null;
        double x = 0;
        double y = 0;
        double z = 0;
        for (MolAtom a : atoms) {
            x += a.getX();
            y += a.getY();
            z += a.getZ();
        }
        sa.setXYZ(x / atoms.size(), y / atoms.size(), z / atoms.size());
        m.add(sa);
        hiddenBonds.clear();
        crossingInner.clear();
        for (MolAtom a : atoms) {
            for (MolBond b : new ArrayList<>(a.bonds())) {
                MolAtom o = b.getOtherAtom(a);
                if (atoms.contains(o)) {
                    if (!hiddenBonds.contains(b)) {
                        hiddenBonds.add(b);
                    }
                } else {
                    crossingInner.put(b, a);
                    b.replaceAtom(a, sa);
                }
            }
        }
        for (MolAtom a : atoms) {
            m.detachAtom(a);
        }
        superAtom = sa;
        xstate = XSTATE_C;
    }

    /** Puts the atoms of a contracted group back in place of the superatom, at its index. */
    protected void expandGroup() {
        Molecule m = parentMolecule;
        if (m == null || superAtom == null) {
            return;
        }
        int place = m.indexOf(superAtom);
        for (MolAtom a : atoms) {
            m.add(a);
        }
        for (MolBond b : hiddenBonds) {
            m.add(b);
        }
        for (Map.Entry<MolBond, MolAtom> e : crossingInner.entrySet()) {
            e.getKey().replaceAtom(superAtom, e.getValue());
        }
        MolAtom sa = superAtom;
        superAtom = null;
        m.detachAtom(sa);
        spareSuperAtom = sa;
        if (place >= 0) {
            // the atoms come back where the superatom stood
            m.atoms.removeAll(atoms);
            m.atoms.addAll(Math.min(place, m.atoms.size()), atoms);
            m.structureChanged();
        }
        hiddenBonds.clear();
        crossingInner.clear();
        xstate = XSTATE_X;
    }

    /**
     * Contracts the group and puts its superatom at an atom index of the molecule.
     * @param index the index the superatom takes
     */
    void contractAt(int index) {
        setXState(XSTATE_C);
        Molecule m = parentMolecule;
        if (superAtom != null && m != null && index >= 0 && index < m.atoms.size()) {
            m.atoms.remove(superAtom);
            m.atoms.add(index, superAtom);
            m.structureChanged();
        }
    }

    /** @return the superatom of a contracted group, or null */
    protected MolAtom getContractedAtom() {
        return superAtom;
    }

    // ---- copying -------------------------------------------------------------------------------

    /**
     * Copies the group into another molecule.
     * @param m the molecule of the copy
     * @param atomMap map from the atoms of this group to their copies; null keeps the same atoms
     * @return the copy (not added to the molecule)
     */
    public Sgroup cloneSgroup(Molecule m, Map<MolAtom, MolAtom> atomMap) {
        Sgroup c = newInstance(m);
        copyTo(c, atomMap);
        return c;
    }

    /**
     * Creates an empty group of this class for a molecule.
     * @param m the molecule
     * @return the new group
     */
    protected Sgroup newInstance(Molecule m) {
        return new Sgroup(m, type);
    }

    /**
     * Copies the data of this group to another group.
     * @param c the target
     * @param atomMap the atom map, or null for the same atoms
     */
    protected void copyTo(Sgroup c, Map<MolAtom, MolAtom> atomMap) {
        for (MolAtom a : atoms) {
            MolAtom t = atomMap == null ? a : atomMap.get(a);
            if (t != null) {
                c.atoms.add(t);
            }
        }
        for (MolBond b : bonds) {
            if (atomMap == null) {
                c.bonds.add(b);
            }
        }
        c.subscript = subscript;
        c.connectivity = connectivity;
        c.id = id;
        c.xstate = superAtom != null && atomMap != null ? XSTATE_X : xstate;
    }
}
