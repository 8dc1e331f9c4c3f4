package beldetia.marvin.io.formats.mol2;

import beldetia.marvin.io.formats.cdk.CdkStructureImport;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.Mol2Reader;

import java.io.IOException;
import java.util.List;

/**
 * Imports Tripos Mol2 (and Sybyl) molecules with CDK's Mol2 reader: elements from the atom
 * types, coordinates, bonds with their orders ({@code ar} as aromatic) and the molecule name.
 */
public class Mol2Import extends CdkStructureImport {

    public Mol2Import() {
        super("mol2");
    }

    @Override
    protected List<IAtomContainer> parse(String text) throws CDKException, IOException {
        List<IAtomContainer> l = read(Mol2Reader::new, text);
        for (IAtomContainer ac : l) {
            if (Mol2Export.NO_NAME.equals(ac.getTitle())) {
                ac.setTitle(null);
            }
        }
        return l;
    }
}
