package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

import java.util.Map;

/**
 * A structure repeating unit (polymer bracket) and the other polymer S-group types.
 */
public class RepeatingUnitSgroup extends Sgroup {

    private boolean flipped;

    /**
     * Creates a polymer group of a given type.
     * @param parent the molecule
     * @param type the type
     */
    public RepeatingUnitSgroup(Molecule parent, SgroupType type) {
        super(parent, type);
        setConnectivity("ht");
    }

    /** @param b whether head and tail are flipped */
    public void setFlipped(boolean b) {
        this.flipped = b;
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        return new RepeatingUnitSgroup(m, getSgroupType());
    }

    @Override
    protected void copyTo(Sgroup c, Map<MolAtom, MolAtom> atomMap) {
        super.copyTo(c, atomMap);
        ((RepeatingUnitSgroup) c).flipped = flipped;
    }
}
