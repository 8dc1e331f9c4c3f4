package beldetia.marvin.io.formats.gaussian;

import beldetia.marvin.io.formats.cdk.CdkStructureImport;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.XYZReader;

import java.io.IOException;
import java.util.List;

/**
 * Imports XYZ frames with CDK's XYZ reader: the atoms and their coordinates, no bonds (the format
 * has none) and no implicit hydrogens; the comment line is the name.
 */
public class XyzImport extends CdkStructureImport {

    public XyzImport() {
        super("xyz");
    }

    @Override
    protected List<IAtomContainer> parse(String text) throws CDKException, IOException {
        List<IAtomContainer> l = read(XYZReader::new, text);
        String[] lines = text.strip().split("\n", 3);
        for (IAtomContainer ac : l) {
            allAtomsExplicit(ac);
            if (l.size() == 1 && lines.length > 1 && !lines[1].isBlank()) {
                ac.setTitle(lines[1].trim());
            }
        }
        // a frame cut short or with unreadable atom lines
        if (l.size() == 1 && !lines[0].trim().equals(String.valueOf(l.get(0).getAtomCount()))) {
            throw new CDKException(lines[0].trim() + " atoms declared, " + l.get(0).getAtomCount() + " read");
        }
        return l;
    }
}
