package beldetia.struc.sgroup;

import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

import java.util.Map;

/**
 * A superatom group for an amino acid residue, with its one- and three-letter names.
 */
public class AminoAcidSgroup extends SuperatomSgroup {

    private String oneLetterName;
    private String threeLetterName;

    /**
     * Creates an amino acid group.
     * @param parent the molecule
     */
    public AminoAcidSgroup(Molecule parent) {
        super(parent, SgroupType.AMINOACID);
    }

    /** @return the one-letter name, or null */
    public String getOneLetterName() {
        return oneLetterName;
    }

    /** @param s the one-letter name */
    public void setOneLetterName(String s) {
        this.oneLetterName = s;
    }

    /** @return the three-letter name, or null */
    public String getThreeLetterName() {
        return threeLetterName;
    }

    /** @param s the three-letter name */
    public void setThreeLetterName(String s) {
        this.threeLetterName = s;
    }

    @Override
    protected Sgroup newInstance(Molecule m) {
        return new AminoAcidSgroup(m);
    }

    @Override
    protected void copyTo(Sgroup c, Map<beldetia.struc.MolAtom, beldetia.struc.MolAtom> atomMap) {
        super.copyTo(c, atomMap);
        ((AminoAcidSgroup) c).oneLetterName = oneLetterName;
        ((AminoAcidSgroup) c).threeLetterName = threeLetterName;
    }
}
