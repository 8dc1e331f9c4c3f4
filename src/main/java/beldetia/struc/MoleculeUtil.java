package beldetia.struc;

import beldetia.struc.sgroup.AminoAcidSgroup;

/**
 * Static helpers on molecules.
 */
public final class MoleculeUtil {

    private MoleculeUtil() {
    }

    /**
     * Returns the first amino acid S-group of a molecule.
     * @param m the molecule
     * @return the group, or null if there is none
     */
    public static Sgroup getAminoAcidSgroup(Molecule m) {
        for (int i = 0; i < m.getSgroupCount(); i++) {
            Sgroup sg = m.getSgroup(i);
            if (sg instanceof AminoAcidSgroup || sg.getSgroupType() == SgroupType.AMINOACID) {
                return sg;
            }
        }
        return null;
    }

    /**
     * Puts a built sequence into a target molecule and closes its open ends with terminal groups:
     * each remaining attachment-point atom becomes a hydroxy oxygen where it hangs on a carbonyl
     * carbon or on phosphorus (C-terminus, phosphate end), and a hydrogen elsewhere (N-terminus,
     * hydroxy end).
     * @param target the molecule to fill (emptied first)
     * @param built the built sequence
     */
    public static void createTerminalGroups(Molecule target, Molecule built) {
        built.clonecopy(target);
        for (MolAtom a : target.getAtomArray()) {
            if (a.getAtno() != MolAtom.ATTACHMENT || a.getBondCount() != 1) {
                continue;
            }
            MolAtom nb = a.getLigand(0);
            boolean acid = nb.getAtno() == 15;
            if (nb.getAtno() == 6) {
                for (MolBond b : nb.bonds()) {
                    if (b.getType() == MolBond.DOUBLE && b.getOtherAtom(nb).getAtno() == 8) {
                        acid = true;
                    }
                }
            }
            a.setAtno(acid ? 8 : 1);
            a.setRgroupAttachmentPointOrder(0);
            a.setAliasstr(null);
        }
    }
}
