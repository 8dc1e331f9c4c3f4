package beldetia.marvin.util;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Helpers for imported molecules.
 */
public final class MolImportUtil {

    private MolImportUtil() {
    }

    /**
     * Counts the R-group attachment points of a molecule: the attachment flags of its atoms (1
     * first, 2 second, 3 both), or, if no atom has one, its R-atoms.
     * @param mol the molecule
     * @return the number of attachment points
     */
    public static int countAttachments(Molecule mol) {
        int flags = 0;
        int ratoms = 0;
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            int at = a.getAttach();
            flags += (at & 1) + ((at >> 1) & 1);
            if (a.getAtno() == MolAtom.RGROUP) {
                ratoms++;
            }
        }
        return flags > 0 ? flags : ratoms;
    }
}
