package beldetia.marvin.modelling.util;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

/**
 * Turns the multicenter representation of a molecule (a central "*" atom standing for a group of
 * atoms, with its multicenter S-group) into a plain graph: the multicenter S-groups and their
 * central atoms, with the bonds to them, are removed. Nothing is kept to restore them.
 */
public final class MulticenterTransform {

    private MulticenterTransform() {
    }

    /**
     * Removes the multicenter S-groups and the multicenter atoms of a molecule in place.
     * @param mol the molecule
     */
    public static void transformWithoutRestore(Molecule mol) {
        for (Sgroup sg : mol.getSgroupArray()) {
            if (sg.getSgroupType() == SgroupType.MULTICENTER) {
                mol.removeSgroup(sg);
            }
        }
        for (int i = mol.getAtomCount() - 1; i >= 0; i--) {
            MolAtom a = mol.getAtom(i);
            if (a.getAtno() == MolAtom.MULTICENTER) {
                mol.removeAtom(i);
            }
        }
    }
}
