package beldetia.enumeration.supergraph;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The union of all structures a Markush structure stands for, in one graph: the root without its
 * R atoms, and every member of every R-group, bonded to the root atoms that held the R atom
 * through the member's attachment atoms. Two atoms are compatible when some structure holds both:
 * atoms of two different members of one R-group are not.
 * The aromaticity of the union is taken as written: no bond counts as ambiguously aromatic.
 */
public class Supergraph extends Molecule {

    private static final long serialVersionUID = 1L;

    /** For each member atom: its R-group index and member index; absent for root atoms. */
    private final Map<MolAtom, int[]> memberOf = new IdentityHashMap<>();

    /**
     * Builds the union graph.
     * @param markush a molecule, or an RgMolecule with its R-group definitions
     */
    public Supergraph(Molecule markush) {
        Molecule root = markush instanceof RgMolecule ? ((RgMolecule) markush).getRoot() : markush;
        Map<MolAtom, MolAtom> copies = new HashMap<>();
        List<MolAtom> rAtoms = new ArrayList<>();
        for (int i = 0; i < root.getAtomCount(); i++) {
            MolAtom a = root.getAtom(i);
            if (markush instanceof RgMolecule && a.getAtno() == MolAtom.RGROUP) {
                rAtoms.add(a);
            } else {
                MolAtom c = a.clone();
                copies.put(a, c);
                add(c);
            }
        }
        for (int i = 0; i < root.getBondCount(); i++) {
            MolBond b = root.getBond(i);
            MolAtom c1 = copies.get(b.getAtom1());
            MolAtom c2 = copies.get(b.getAtom2());
            if (c1 != null && c2 != null) {
                add(b.cloneBond(c1, c2));
            }
        }
        if (markush instanceof RgMolecule) {
            addMembers((RgMolecule) markush, rAtoms, copies);
        }
    }

    private void addMembers(RgMolecule rg, List<MolAtom> rAtoms, Map<MolAtom, MolAtom> rootCopies) {
        for (int g = 0; g < rg.getRgroupCount(); g++) {
            int id = rg.getRgroupId(g);
            for (int j = 0; j < rg.getRgroupMemberCount(g); j++) {
                Molecule member = rg.getRgroupMember(g, j);
                Map<MolAtom, MolAtom> copies = new HashMap<>();
                List<MolAtom> attachAtoms = new ArrayList<>();
                for (int i = 0; i < member.getAtomCount(); i++) {
                    MolAtom a = member.getAtom(i);
                    MolAtom c = a.clone();
                    copies.put(a, c);
                    memberOf.put(c, new int[] {g, j});
                    add(c);
                    if (a.getAttach() != 0) {
                        attachAtoms.add(c);
                    }
                }
                attachAtoms.sort(Comparator.comparingInt(MolAtom::getAttach));
                for (int i = 0; i < member.getBondCount(); i++) {
                    MolBond b = member.getBond(i);
                    add(b.cloneBond(copies.get(b.getAtom1()), copies.get(b.getAtom2())));
                }
                // each bond of an R atom of this group goes to the member's attachment atoms
                for (MolAtom r : rAtoms) {
                    if (r.getRgroup() != id) {
                        continue;
                    }
                    for (int k = 0; k < r.getBondCount(); k++) {
                        MolBond rb = r.getBond(k);
                        MolAtom neighbour = rootCopies.get(rb.getOtherAtom(r));
                        if (neighbour == null || attachAtoms.isEmpty()) {
                            continue;
                        }
                        MolAtom attach = attachAtoms.get(Math.min(k, attachAtoms.size() - 1));
                        add(rb.cloneBond(neighbour, attach));
                    }
                }
            }
        }
    }

    /**
     * @return true if some structure of the union holds both atoms
     */
    public boolean isCompatible(int idx1, int idx2) {
        int[] m1 = memberOf.get(getAtom(idx1));
        int[] m2 = memberOf.get(getAtom(idx2));
        return m1 == null || m2 == null || m1[0] != m2[0] || m1[1] == m2[1];
    }

    /**
     * @return true if the bond is aromatic in some structures and not in others; the union keeps
     *         the aromaticity as written, so never
     */
    public boolean isAmbiguousAromaticBond(MolBond bond) {
        return false;
    }

    /**
     * @return how to read the aromaticity of b23 after b12: 0, the bond's own type, since the union
     *         keeps the aromaticity as written
     */
    public int getLogicalAromaticity(MolAtom a1, MolAtom a2, MolAtom a3, MolBond b12, MolBond b23) {
        return 0;
    }
}
