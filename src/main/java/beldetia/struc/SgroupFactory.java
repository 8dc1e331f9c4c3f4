package beldetia.struc;

import beldetia.struc.sgroup.AminoAcidSgroup;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.MultipleSgroup;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

/**
 * Creates S-groups of the class that fits their type.
 */
public final class SgroupFactory {

    private SgroupFactory() {
    }

    /**
     * Creates an S-group for a molecule (not yet added to it).
     * @param m the molecule
     * @param type the type
     * @return the new S-group
     */
    public static Sgroup createSgroup(Molecule m, SgroupType type) {
        switch (type) {
            case DATA:
                return new DataSgroup(m);
            case SUPERATOM:
                return new SuperatomSgroup(m);
            case AMINOACID:
                return new AminoAcidSgroup(m);
            case MULTIPLE:
                return new MultipleSgroup(m);
            case SRU:
            case MONOMER:
            case MER:
            case COPOLYMER:
            case COPOLYMER_ALT:
            case COPOLYMER_BLK:
            case COPOLYMER_RAN:
            case CROSSLINK:
            case GRAFT:
            case MODIFICATION:
            case ANY:
                return new RepeatingUnitSgroup(m, type);
            default:
                return new Sgroup(m, type);
        }
    }
}
