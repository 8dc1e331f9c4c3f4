package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

/**
 * An R-group structure (Markush structure): a root molecule whose R-atoms stand for the members
 * of R-group definitions. As a graph it is the union of the root and all members, root atoms first.
 */
public class RgMolecule extends Molecule {

    private static final long serialVersionUID = 1L;

    private Molecule root = new Molecule();
    private final List<Integer> rgroupIds = new ArrayList<>();
    private final List<List<Molecule>> members = new ArrayList<>();
    private final List<String> rlogicRanges = new ArrayList<>();
    private final List<Integer> rlogics = new ArrayList<>();
    private final List<Boolean> restH = new ArrayList<>();
    private transient long stamp = Long.MIN_VALUE;

    /** Creates an R-group structure with an empty root. */
    public RgMolecule() {
        root.setParentGraph(this);
    }

    @Override
    protected boolean ownsAtoms() {
        return false;
    }

    @Override
    protected void sync() {
        long s = 31 * root.getGrinvCC() + root.getAtomCount();
        for (List<Molecule> l : members) {
            s = s * 31 + l.size();
            for (Molecule m : l) {
                s = s * 31 + m.getGrinvCC();
            }
        }
        s = s * 31 + members.size();
        if (s == stamp) {
            return;
        }
        stamp = s;
        atoms.clear();
        bonds.clear();
        atoms.addAll(root.atoms);
        bonds.addAll(root.bonds);
        for (List<Molecule> l : members) {
            for (Molecule m : l) {
                atoms.addAll(m.atoms);
                bonds.addAll(m.bonds);
            }
        }
        structureChanged();
    }

    /** @return the root structure */
    public Molecule getRoot() {
        return root;
    }

    /**
     * Sets the root structure.
     * @param m the root
     */
    public void setRoot(Molecule m) {
        root.setParentGraph(null);
        root = m == null ? new Molecule() : m;
        root.setParentGraph(this);
        if (getDim() == 0) {
            setDim(root.getDim());
        }
        stamp = Long.MIN_VALUE;
    }

    @Override
    public void add(MolAtom a) {
        root.add(a);
    }

    @Override
    public void add(MolBond b) {
        root.add(b);
    }

    @Override
    public void removeAtom(MolAtom a) {
        Molecule owner = a.getParent();
        if (owner != null && owner != this) {
            owner.removeAtom(a);
        }
    }

    @Override
    public void removeBond(MolBond b) {
        Molecule owner = b.getAtom1().getParent();
        if (owner != null && owner != this) {
            owner.removeBond(b);
        }
    }

    /** @return the number of R-group definitions */
    public int getRgroupCount() {
        return rgroupIds.size();
    }

    /**
     * Returns the R-group number of a definition.
     * @param index the definition index
     * @return the R-group number
     */
    public int getRgroupId(int index) {
        return rgroupIds.get(index);
    }

    /**
     * Returns the label of a definition, "R" and its R-group number.
     * @param index the definition index
     * @return the label
     */
    public String getRgroupDisplayLabel(int index) {
        return "R" + getRgroupId(index);
    }

    /**
     * Finds the definition of an R-group number.
     * @param id the R-group number
     * @return the definition index, or -1 if there is none
     */
    public int findRgroupIndex(int id) {
        return rgroupIds.indexOf(id);
    }

    /**
     * Adds a member to an R-group definition, creating the definition if needed.
     * @param id the R-group number
     * @param m the member
     * @return the definition index
     */
    public int addRgroup(int id, Molecule m) {
        int i = findRgroupIndex(id);
        if (i < 0) {
            rgroupIds.add(id);
            members.add(new ArrayList<>());
            rlogicRanges.add("");
            rlogics.add(0);
            restH.add(false);
            i = rgroupIds.size() - 1;
        }
        members.get(i).add(m);
        m.setParentGraph(this);
        stamp = Long.MIN_VALUE;
        return i;
    }

    /**
     * Returns the number of members of a definition.
     * @param index the definition index
     * @return the count
     */
    public int getRgroupMemberCount(int index) {
        return members.get(index).size();
    }

    /**
     * Returns a member of a definition.
     * @param index the definition index
     * @param j the member index
     * @return the member
     */
    public Molecule getRgroupMember(int index, int j) {
        return members.get(index).get(j);
    }

    /**
     * Returns the occurrence range of a definition (as "&gt;0", "1-3").
     * @param index the definition index
     * @return the range, or an empty string for none
     */
    public String getRlogicRange(int index) {
        return rlogicRanges.get(index);
    }

    /**
     * Sets the occurrence range of a definition.
     * @param index the definition index
     * @param range the range
     */
    public void setRlogicRange(int index, String range) {
        rlogicRanges.set(index, range);
    }

    /**
     * Returns the R-group number that must be present if this definition is (0 for none).
     * @param index the definition index
     * @return the R-group number
     */
    public int getRlogic(int index) {
        return rlogics.get(index);
    }

    /**
     * Sets the R-group number that must be present if this definition is.
     * @param index the definition index
     * @param rgroup the R-group number, 0 for none
     */
    public void setRlogic(int index, int rgroup) {
        rlogics.set(index, rgroup);
    }

    /**
     * Tells whether unfilled R positions of a definition are hydrogens.
     * @param index the definition index
     * @return the rest-H flag
     */
    public boolean isRestH(int index) {
        return restH.get(index);
    }

    /**
     * Sets whether unfilled R positions of a definition are hydrogens.
     * @param index the definition index
     * @param b the rest-H flag
     */
    public void setRestH(int index, boolean b) {
        restH.set(index, b);
    }

    @Override
    public MoleculeGraph getGraphUnion() {
        sync();
        return this;
    }

    @Override
    public boolean isEmpty() {
        return getAtomCount() == 0;
    }

    @Override
    public int getDim() {
        return super.getDim() != 0 ? super.getDim() : root.getDim();
    }

    @Override
    public RgMolecule clone() {
        RgMolecule r = new RgMolecule();
        r.setRoot(root.clone());
        for (int i = 0; i < rgroupIds.size(); i++) {
            for (Molecule m : members.get(i)) {
                r.addRgroup(rgroupIds.get(i), m.clone());
            }
            r.rlogicRanges.set(i, rlogicRanges.get(i));
            r.rlogics.set(i, rlogics.get(i));
            r.restH.set(i, restH.get(i));
        }
        r.setDim(super.getDim());
        r.properties().putAll(properties());
        r.setName(getName());
        r.setAbsStereo(isAbsStereo());
        return r;
    }

    @Override
    public void clonecopy(Molecule m) {
        if (m instanceof RgMolecule) {
            RgMolecule r = (RgMolecule) m;
            RgMolecule c = clone();
            r.setRoot(c.root);
            r.rgroupIds.clear();
            for (List<Molecule> l : r.members) {
                for (Molecule x : l) {
                    x.setParentGraph(null);
                }
            }
            r.members.clear();
            r.rlogicRanges.clear();
            r.rlogics.clear();
            r.restH.clear();
            for (int i = 0; i < c.rgroupIds.size(); i++) {
                for (Molecule x : c.members.get(i)) {
                    r.addRgroup(c.rgroupIds.get(i), x);
                }
                r.rlogicRanges.set(i, c.rlogicRanges.get(i));
                r.rlogics.set(i, c.rlogics.get(i));
                r.restH.set(i, c.restH.get(i));
            }
            r.properties().clear();
            r.properties().putAll(properties());
            r.setName(getName());
            r.setDim(super.getDim());
            r.setAbsStereo(isAbsStereo());
        } else {
            super.clonecopy(m);
        }
    }
}
