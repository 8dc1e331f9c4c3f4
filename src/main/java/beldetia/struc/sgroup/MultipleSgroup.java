package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A multiple group: its parent atoms stand for the number of copies given by the subscript.
 * Expanding adds the missing copies (atoms and the bonds among them) to the molecule and the group.
 */
public class MultipleSgroup extends Sgroup implements Expandable {

    private final List<MolAtom> parentAtoms = new ArrayList<>();
    private boolean expanded;

    /**
     * Creates a multiple group.
     * @param parent the molecule
     */
    public MultipleSgroup(Molecule parent) {
        super(parent, SgroupType.MULTIPLE);
    }

    /** @return whether the copies are in the molecule */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns the multiplier from the subscript.
     * @return the number of copies, 1 if the subscript is not a number
     */
    public int getMultiplier() {
        try {
            return Math.max(1, Integer.parseInt(getSubscript().trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    @Override
    public boolean expand(int opts) {
        if ((opts & CONTRACT) != 0) {
            return contract(opts & ~CONTRACT);
        }
        Molecule m = getParentMolecule();
        if (expanded || m == null) {
            return false;
        }
        parentAtoms.clear();
        for (MolAtom a : getAtomArray()) {
            parentAtoms.add(a);
        }
        for (int k = 1; k < getMultiplier(); k++) {
            Map<MolAtom, MolAtom> map = new IdentityHashMap<>();
            for (MolAtom a : parentAtoms) {
                MolAtom c = a.clone();
                map.put(a, c);
                m.add(c);
                add(c);
            }
            for (MolAtom a : parentAtoms) {
                for (MolBond b : a.bonds()) {
                    if (b.getAtom1() == a && map.containsKey(b.getAtom2())) {
                        m.add(b.cloneBond(map.get(a), map.get(b.getAtom2())));
                    }
                }
            }
        }
        expanded = true;
        setXState(XSTATE_X);
        return true;
    }

    @Override
    public boolean contract(int opts) {
        Molecule m = getParentMolecule();
        if (!expanded || m == null) {
            return false;
        }
        for (MolAtom a : getAtomArray()) {
            if (!parentAtoms.contains(a)) {
                m.removeAtom(a);
                removeAtom(a);
            }
        }
        expanded = false;
        setXState(XSTATE_C);
        return true;
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        return new MultipleSgroup(m);
    }

    @Override
    protected void copyTo(Sgroup c, Map<MolAtom, MolAtom> atomMap) {
        super.copyTo(c, atomMap);
        MultipleSgroup d = (MultipleSgroup) c;
        d.expanded = expanded;
        for (MolAtom a : parentAtoms) {
            MolAtom t = atomMap == null ? a : atomMap.get(a);
            if (t != null) {
                d.parentAtoms.add(t);
            }
        }
    }
}
