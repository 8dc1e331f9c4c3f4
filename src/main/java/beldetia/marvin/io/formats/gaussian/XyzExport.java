package beldetia.marvin.io.formats.gaussian;

import beldetia.marvin.io.formats.cdk.CdkStructureExport;
import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.XYZWriter;

import java.io.IOException;

/**
 * Exports molecules as XYZ frames with CDK's XYZ writer: the atom count, the name as the comment
 * line, and each atom's symbol and coordinates. Bonds and implicit hydrogens are not written
 * (option {@code H} adds explicit hydrogens first).
 */
public class XyzExport extends CdkStructureExport {

    @Override
    protected String write(Molecule mol, IAtomContainer ac) throws CDKException, IOException {
        return write(XYZWriter::new, ac);
    }
}
