package beldetia.enumeration;

import beldetia.enumeration.bracket.PolymerUtil;
import beldetia.enumeration.homology.HomologyUtil;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.RepeatingUnitSgroup;

/**
 * Tells Markush structures from plain molecules.
 */
public final class MarkushChecker {

    private MarkushChecker() {
    }

    /**
     * A molecule is Markush when it holds a variation that enumeration expands: R-group
     * definitions or R atoms, atom lists, link nodes, position variation (multicenter groups),
     * homology groups, or repeating units with a range of repetition counts.
     * @param mol the molecule
     * @return true if it is a Markush structure
     */
    public static boolean isMarkushMolecule(Molecule mol) {
        if (mol instanceof RgMolecule && ((RgMolecule) mol).getRgroupCount() > 0) {
            return true;
        }
        for (MolAtom a : mol.atoms()) {
            int atno = a.getAtno();
            if (atno == MolAtom.RGROUP || atno == MolAtom.LIST || atno == MolAtom.MULTICENTER || a.isLinkNode()
                    || a.isPseudo() && HomologyUtil.isHomology(a.getAliasstr())) {
                return true;
            }
        }
        Molecule m = mol instanceof RgMolecule ? ((RgMolecule) mol).getRoot() : mol;
        for (Sgroup sg : m.getSgroupArray()) {
            if (sg.getSgroupType() == SgroupType.MULTICENTER) {
                return true;
            }
            // a repetition range such as "1-3" or "2,4"; a single count is no variation
            if (sg instanceof RepeatingUnitSgroup && !PolymerUtil.isPolymerSgroup(sg)
                    && sg.getSubscript().matches(".*[-,].*")) {
                return true;
            }
        }
        return false;
    }
}
