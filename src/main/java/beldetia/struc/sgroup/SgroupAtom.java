package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.Sgroup;

/**
 * The atom that stands in the molecule for a contracted superatom S-group.
 */
public class SgroupAtom extends MolAtom {

    private static final long serialVersionUID = 1L;

    private final transient Sgroup sgroup;

    /**
     * Creates the atom of a group.
     * @param sgroup the group
     */
    public SgroupAtom(Sgroup sgroup) {
        super(MolAtom.SGROUP);
        this.sgroup = sgroup;
        setAliasstr(sgroup.getSubscript());
    }

    @Override
    public String getSymbol() {
        return sgroup != null && sgroup.getSubscript() != null ? sgroup.getSubscript() : super.getSymbol();
    }
}
