package beldetia.marvin.io.formats.cdk;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.IChemObjectWriter;
import org.openscience.cdk.layout.StructureDiagramGenerator;

import javax.vecmath.Point3d;
import java.io.IOException;
import java.io.StringWriter;
import java.util.function.Function;

/**
 * Base of the export modules of the coordinate formats: the molecule (after the base module's
 * options) is converted through {@link CdkMolecules}; a molecule without coordinates gets 2D ones,
 * and 2D coordinates are written as 3D ones with z = 0.
 */
public abstract class CdkStructureExport extends MolExportModule {

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        try {
            IAtomContainer ac = CdkMolecules.toAtomContainer(preconvert(mol));
            if (ac.getAtomCount() > 0 && ac.getAtom(0).getPoint3d() == null && ac.getAtom(0).getPoint2d() == null) {
                new StructureDiagramGenerator().generateCoordinates(ac);
            }
            for (IAtom a : ac.atoms()) {
                if (a.getPoint3d() == null && a.getPoint2d() != null) {
                    a.setPoint3d(new Point3d(a.getPoint2d().x, a.getPoint2d().y, 0));
                }
            }
            return write(mol, ac);
        } catch (CDKException | IOException | RuntimeException e) {
            throw new MolExportException("Cannot write " + getFormat() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes one structure.
     * @param mol the molecule as given
     * @param ac its container, with 3D points
     * @return the text of the record
     */
    protected abstract String write(Molecule mol, IAtomContainer ac) throws CDKException, IOException;

    /**
     * Writes a container with a CDK writer.
     * @param make creates the writer on the given output
     * @param ac the container
     * @param settings pairs of IO setting names and values
     * @return the text written
     */
    protected static String write(Function<StringWriter, IChemObjectWriter> make, IAtomContainer ac, String... settings)
            throws CDKException, IOException {
        StringWriter sw = new StringWriter();
        try (IChemObjectWriter w = make.apply(sw)) {
            for (int i = 0; i < settings.length; i += 2) {
                w.getSetting(settings[i]).setSetting(settings[i + 1]);
            }
            w.write(ac);
        }
        return sw.toString();
    }
}
