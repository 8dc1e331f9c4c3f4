package beldetia.struc;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.core.calculations.valencecheck.ValenceCheckOptions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A molecule: a graph of atoms and bonds with a name, named properties, S-groups, the absolute
 * stereo flag and valence check options.
 */
public class Molecule extends MoleculeGraph {

    private static final long serialVersionUID = 1L;

    private MPropertyContainer properties = new MPropertyContainer();
    private String name;
    private String id;
    private String inputFormat;
    private DPoint3 location;
    private boolean absStereo;
    private boolean guiContracted;
    private transient ValenceCheckOptions valenceCheckOptions;
    private final ArrayList<Sgroup> sgroups = new ArrayList<>();
    private transient MoleculeGraph parentGraph;

    /** Creates an empty molecule. */
    public Molecule() {
    }

    // ---- name, ids, properties ------------------------------------------------------------------

    /** @return the name, or null */
    public String getName() {
        return name;
    }

    /** @param name the name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the id, or null */
    public String getId() {
        return id;
    }

    /** @param id the id */
    public void setId(String id) {
        this.id = id;
    }

    /** @param p the location of the molecule */
    public void setLocation(DPoint3 p) {
        this.location = p == null ? null : new DPoint3(p);
    }

    /** @return the format the molecule was read from, or null */
    public String getInputFormat() {
        return inputFormat;
    }

    /** @param fmt the format the molecule was read from */
    public void setInputFormat(String fmt) {
        this.inputFormat = fmt;
    }

    /**
     * Empties the molecule before a new structure is read into it.
     * @param fmt the input format
     */
    public void clearForImport(String fmt) {
        for (MolAtom a : new ArrayList<>(atoms)) {
            a.setParent(null);
        }
        atoms.clear();
        bonds.clear();
        sgroups.clear();
        properties.clear();
        name = null;
        absStereo = false;
        setDim(0);
        inputFormat = fmt;
        structureChanged();
    }

    @Override
    public MPropertyContainer properties() {
        return properties;
    }

    /**
     * Sets a string property; null removes it.
     * @param key the name
     * @param value the value
     */
    public void setProperty(String key, String value) {
        properties.setString(key, value);
    }

    /**
     * Returns a property as a string.
     * @param key the name
     * @return the value as a string, or null
     */
    public String getProperty(String key) {
        return properties.getString(key);
    }

    /**
     * Returns a property value.
     * @param key the name
     * @return the value, or null
     */
    public Object getPropertyObject(String key) {
        return properties.getObject(key);
    }

    /**
     * Sets a property value of any type; null removes it.
     * @param key the name
     * @param value the value
     */
    public void setPropertyObject(String key, Object value) {
        properties.setObject(key, value);
    }

    /** Removes all properties. */
    public void clearProperties() {
        properties.clear();
    }

    /** @return the absolute stereo flag (chiral flag) */
    public boolean isAbsStereo() {
        return absStereo;
    }

    /** @param b the absolute stereo flag */
    public void setAbsStereo(boolean b) {
        this.absStereo = b;
    }

    /**
     * Returns the molecule that contains this one (the reaction or R-group structure), or null.
     * @return the containing graph
     */
    public MoleculeGraph getParent() {
        return parentGraph;
    }

    void setParentGraph(MoleculeGraph g) {
        parentGraph = g;
    }

    // ---- atoms in one pass ---------------------------------------------------------------------

    /**
     * Counts atoms of an element.
     * @param atno the atomic number
     * @return the number of such atoms
     */
    public int getAtomCount(int atno) {
        int c = 0;
        for (MolAtom a : atoms()) {
            if (a.getAtno() == atno) {
                c++;
            }
        }
        return c;
    }

    /** @return the sum of the atom charges */
    public int getFormalCharge() {
        int c = 0;
        for (MolAtom a : atoms()) {
            c += a.getCharge();
        }
        return c;
    }

    /** @return the sum of the implicit hydrogen counts */
    public int getImplicitHcount() {
        int c = 0;
        for (MolAtom a : atoms()) {
            c += a.getImplicitHcount();
        }
        return c;
    }

    /** Removes the extra labels of all atoms. */
    public void clearExtraLabels() {
        for (MolAtom a : atoms()) {
            a.setExtraLabel(null);
        }
    }

    /**
     * Sets the set number of all atoms.
     * @param s the set number
     */
    public void setAtomSetSeqs(int s) {
        for (MolAtom a : atoms()) {
            a.setSetSeq(s);
        }
    }

    /**
     * Sets the set number of all bonds.
     * @param s the set number
     */
    public void setBondSetSeqs(int s) {
        for (MolBond b : bonds()) {
            b.setSetSeq(s);
        }
    }

    /** @return true if an atom or bond is a query atom or bond */
    public boolean isQuery() {
        for (MolAtom a : atoms()) {
            if (a.isQuery()) {
                return true;
            }
        }
        for (MolBond b : bonds()) {
            if (b.isQuery() || (b.getFlags() & MolBond.TOPOLOGY_MASK) != 0) {
                return true;
            }
        }
        return false;
    }

    /** @return true for reactions */
    public boolean isReaction() {
        return false;
    }

    // ---- valence -------------------------------------------------------------------------------------

    /** @return the valence check options */
    public ValenceCheckOptions getValenceCheckOptions() {
        return valenceCheckOptions == null ? ValenceCheckOptions.DEFAULT : valenceCheckOptions;
    }

    /** @param o the valence check options */
    public void setValenceCheckOptions(ValenceCheckOptions o) {
        this.valenceCheckOptions = o;
    }

    /** Checks the valence of all atoms; read the result with {@link #hasValenceError()}. */
    public void valenceCheck() {
        for (MolAtom a : atoms()) {
            a.valenceCheck();
        }
    }

    /** @return true if an atom has a valence error */
    public boolean hasValenceError() {
        for (MolAtom a : atoms()) {
            if (a.hasValenceError()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes explicit hydrogen atoms bonded by a single bond to one heavy atom; their neighbour
     * counts them as implicit hydrogens again ({@link Hydrogenize#convertExplicitHToImplicit}).
     * @param flags the {@link Hydrogenize} bits of the special hydrogens that are removed too
     */
    public void implicitizeHydrogens(int flags) {
        Hydrogenize.convertExplicitHToImplicit(this, null, flags);
    }

    /** Removes wedges from bonds whose narrow end is not a stereo centre. */
    public void stereoClean() {
        for (MolBond b : bonds()) {
            if ((b.getFlags() & MolBond.STEREO1_MASK) != 0 && !isStereoCenter(indexOf(b.getAtom1()))) {
                b.setFlags(0, MolBond.STEREO1_MASK);
            }
        }
    }

    // ---- S-groups ----------------------------------------------------------------------------------

    /** @return the number of S-groups */
    public int getSgroupCount() {
        return sgroups.size();
    }

    /**
     * Returns an S-group.
     * @param i the index
     * @return the S-group
     */
    public Sgroup getSgroup(int i) {
        return sgroups.get(i);
    }

    /** @return a new array of the S-groups */
    public Sgroup[] getSgroupArray() {
        return sgroups.toArray(new Sgroup[0]);
    }

    /**
     * Returns the S-groups with parents before their children.
     * @return a new array
     */
    public Sgroup[] getSortedSgroups() {
        List<Sgroup> out = new ArrayList<>();
        for (Sgroup sg : sgroups) {
            if (sg.getParentSgroup() == null || !sgroups.contains(sg.getParentSgroup())) {
                addWithChildren(sg, out);
            }
        }
        for (Sgroup sg : sgroups) {
            if (!out.contains(sg)) {
                out.add(sg);
            }
        }
        return out.toArray(new Sgroup[0]);
    }

    private void addWithChildren(Sgroup sg, List<Sgroup> out) {
        if (out.contains(sg)) {
            return;
        }
        out.add(sg);
        for (int i = 0; i < sg.getChildSgroupCount(); i++) {
            addWithChildren(sg.getChildSgroup(i), out);
        }
    }

    /**
     * Adds an S-group to the molecule.
     * @param sg the S-group
     * @param check whether its atoms are checked to be in this molecule (atoms that are not are dropped)
     */
    public void addSgroup(Sgroup sg, boolean check) {
        if (sgroups.contains(sg)) {
            return;
        }
        if (check) {
            for (MolAtom a : sg.getAtomArray()) {
                if (!contains(a)) {
                    sg.removeAtom(a);
                }
            }
        }
        sg.setParentMolecule(this);
        sgroups.add(sg);
    }

    /**
     * Adds an S-group.
     * @param sg the S-group
     */
    public void addSgroup(Sgroup sg) {
        addSgroup(sg, false);
    }

    /**
     * Removes an S-group together with its atoms.
     * @param sg the S-group
     */
    public void removeSgroup(Sgroup sg) {
        for (MolAtom a : sg.getAtomArray()) {
            removeAtom(a);
        }
        ungroupSgroup(sg);
    }

    /**
     * Dissolves an S-group: the group goes, its atoms stay (a contracted group is expanded first).
     * @param sg the S-group
     */
    public void ungroupSgroup(Sgroup sg) {
        if (sg instanceof beldetia.struc.sgroup.Expandable && sg.getXState() == Sgroup.XSTATE_C) {
            ((beldetia.struc.sgroup.Expandable) sg).expand(0);
        }
        for (int i = sg.getChildSgroupCount() - 1; i >= 0; i--) {
            Sgroup child = sg.getChildSgroup(i);
            child.setParentSgroup(sg.getParentSgroup());
        }
        if (sg.getParentSgroup() != null) {
            sg.getParentSgroup().removeChildSgroup(sg);
        }
        sgroups.remove(sg);
        sg.setParentMolecule(null);
    }

    /** Dissolves all S-groups. */
    public void ungroupSgroups() {
        for (Sgroup sg : getSortedSgroups()) {
            ungroupSgroup(sg);
        }
    }

    /**
     * Adds an atom to an S-group of this molecule or takes it out.
     * @param a the atom
     * @param sg the S-group
     * @param add true to add, false to remove
     */
    public void setSgroupParent(MolAtom a, Sgroup sg, boolean add) {
        if (add) {
            if (!sg.contains(a)) {
                sg.add(a);
            }
        } else {
            sg.removeAtom(a);
        }
    }

    /** @return true if a contractible S-group is contracted */
    public boolean hasContractedSgroup() {
        for (Sgroup sg : sgroups) {
            if (sg instanceof beldetia.struc.sgroup.Expandable && sg.getXState() == Sgroup.XSTATE_C) {
                return true;
            }
        }
        return false;
    }

    /** Expands all contracted S-groups. */
    public void expandSgroups() {
        expandSgroups(0);
    }

    /**
     * Expands all contracted S-groups.
     * @param opts expansion options passed to each group
     */
    public void expandSgroups(int opts) {
        for (Sgroup sg : getSortedSgroups()) {
            if (sg instanceof beldetia.struc.sgroup.Expandable && (sg.getXState() == Sgroup.XSTATE_C
                    || sg instanceof beldetia.struc.sgroup.MultipleSgroup)) {
                ((beldetia.struc.sgroup.Expandable) sg).expand(opts & ~beldetia.struc.sgroup.Expandable.CONTRACT);
            }
        }
    }

    /** Contracts all contractible S-groups that are expanded. */
    public void contractSgroups() {
        for (Sgroup sg : getSortedSgroups()) {
            if (sg instanceof beldetia.struc.sgroup.Expandable && sg.getXState() != Sgroup.XSTATE_C
                    && !(sg instanceof beldetia.struc.sgroup.MultipleSgroup)) {
                ((beldetia.struc.sgroup.Expandable) sg).contract(0);
            }
        }
    }

    /**
     * Sets whether the drawing shows contractible S-groups contracted.
     * @param b the display state
     */
    public void setGUIContracted(boolean b) {
        guiContracted = b;
    }

    @Override
    public void removeAtom(MolAtom a) {
        super.removeAtom(a);
        for (Sgroup sg : sgroups) {
            if (sg.contains(a)) {
                sg.removeAtom(a);
            }
        }
    }

    /**
     * Takes an atom out of the molecule graph but leaves it in its S-groups (used by contraction).
     * @param a the atom
     */
    void detachAtom(MolAtom a) {
        super.removeAtom(a);
    }

    @Override
    public void fuse(MoleculeGraph g, boolean check) {
        super.fuse(g, check);
        if (g instanceof Molecule && g != this) {
            for (Sgroup sg : ((Molecule) g).getSgroupArray()) {
                if (!sgroups.contains(sg)) {
                    sg.setParentMolecule(this);
                    sgroups.add(sg);
                }
            }
        }
    }

    // ---- fragments ------------------------------------------------------------------------------

    /**
     * Copies each fragment into a new molecule.
     * @return the fragments in the order of their first atom
     */
    public Molecule[] convertToFrags() {
        MoleculeGraph[] f = findFrags(Molecule.class, 1);
        Molecule[] m = new Molecule[f.length];
        for (int i = 0; i < f.length; i++) {
            m[i] = (Molecule) f[i];
        }
        return m;
    }

    /** @return this molecule; plain molecules are their own graph union */
    public MoleculeGraph getGraphUnion() {
        return this;
    }

    /** @return this molecule; a plain molecule has no simpler form */
    public Molecule getSimplifiedMolecule() {
        return this;
    }

    // ---- copying ---------------------------------------------------------------------------------

    /**
     * Copies this molecule into another one, which is emptied first: atoms, bonds, parities,
     * S-groups, properties, name and flags.
     * @param m the target
     */
    public void clonecopy(Molecule m) {
        // contracted groups are expanded for the copy and contracted again in both molecules, each
        // superatom back at its index
        List<Sgroup> contracted = new ArrayList<>();
        List<Integer> places = new ArrayList<>();
        for (Sgroup sg : sgroups) {
            if (sg.getContractedAtom() != null) {
                int place = indexOf(sg.getContractedAtom());
                int k = 0;
                while (k < places.size() && places.get(k) < place) {
                    k++;
                }
                contracted.add(k, sg);
                places.add(k, place);
            }
        }
        for (int k = contracted.size() - 1; k >= 0; k--) {
            contracted.get(k).setXState(Sgroup.XSTATE_X);
        }
        try {
            copyInto(m);
        } finally {
            for (int k = 0; k < contracted.size(); k++) {
                contracted.get(k).contractAt(places.get(k));
            }
        }
        for (int k = 0; k < contracted.size(); k++) {
            m.sgroups.get(sgroups.indexOf(contracted.get(k))).contractAt(places.get(k));
        }
    }

    private void copyInto(Molecule m) {
        m.clearForImport(inputFormat);
        Map<MolAtom, MolAtom> map = copyGraphInto(m, atoms());
        m.properties = properties.clone();
        m.name = name;
        m.id = id;
        m.location = location == null ? null : new DPoint3(location);
        m.absStereo = absStereo;
        m.guiContracted = guiContracted;
        m.valenceCheckOptions = valenceCheckOptions;
        Map<Sgroup, Sgroup> sgmap = new IdentityHashMap<>();
        for (Sgroup sg : sgroups) {
            Sgroup c = sg.cloneSgroup(m, map);
            sgmap.put(sg, c);
        }
        for (Sgroup sg : sgroups) {
            Sgroup c = sgmap.get(sg);
            m.sgroups.add(c);
            if (sg.getParentSgroup() != null && sgmap.containsKey(sg.getParentSgroup())) {
                sgmap.get(sg.getParentSgroup()).addChildSgroup(c);
            }
        }
    }

    /**
     * Copies the molecule with new atom and bond objects, keeping properties and S-groups.
     * @return the copy
     */
    @Override
    public Molecule clone() {
        Molecule m = newInstance();
        clonecopy(m);
        return m;
    }

    /** @return a new empty molecule of this class */
    protected Molecule newInstance() {
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new Molecule();
        }
    }

    /** @return a copy of the molecule, as {@link #clone()} */
    public Molecule cloneMolecule() {
        return clone();
    }

    /**
     * Copies the molecule and its document (the document's other content comes along).
     * @return the copy, held by a copy of the document
     */
    public Molecule cloneMoleculeWithDocument() {
        Molecule m = clone();
        MDocument doc = getDocument();
        if (doc != null) {
            MDocument d2 = new MDocument(m);
            d2.copyFrom(doc);
        }
        return m;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('[');
        for (int i = 0; i < getAtomCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(getAtom(i));
        }
        return sb.append(']').toString();
    }
}
