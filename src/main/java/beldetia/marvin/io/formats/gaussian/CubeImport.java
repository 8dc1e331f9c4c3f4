package beldetia.marvin.io.formats.gaussian;

import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.marvin.io.formats.cdk.CdkStructureImport;

import org.openscience.cdk.config.Elements;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;

import javax.vecmath.Point3d;
import java.util.List;

/**
 * Imports the molecule of a Gaussian cube file from its header: the first comment line is the
 * name, the atom lines (atomic number, nuclear charge, x, y, z) give the atoms. Coordinates are in
 * bohr, or in angstrom when the first axis has a negative voxel count. The volumetric data is not
 * read.
 */
public class CubeImport extends CdkStructureImport {

    /** One bohr in angstrom. */
    static final double BOHR = 0.529177210903;

    public CubeImport() {
        super("cube");
    }

    @Override
    protected List<IAtomContainer> parse(String text) throws CDKException {
        String[] lines = text.split("\n");
        try {
            int n = Math.abs(Integer.parseInt(fields(lines[2])[0]));
            double unit = Integer.parseInt(fields(lines[3])[0]) < 0 ? 1 : BOHR;
            IAtomContainer ac = CdkMolecules.builder().newAtomContainer();
            for (int i = 0; i < n; i++) {
                String[] f = fields(lines[6 + i]);
                IAtom a = ac.getBuilder().newInstance(IAtom.class, Elements.ofNumber(Integer.parseInt(f[0])).symbol());
                a.setPoint3d(new Point3d(unit * Double.parseDouble(f[2]), unit * Double.parseDouble(f[3]),
                        unit * Double.parseDouble(f[4])));
                ac.addAtom(a);
            }
            if (!lines[0].isBlank()) {
                ac.setTitle(lines[0].trim());
            }
            return List.of(allAtomsExplicit(ac));
        } catch (RuntimeException e) {
            throw new CDKException("not a cube file header: " + e.getMessage(), e);
        }
    }

    private static String[] fields(String line) {
        return line.trim().split("\\s+");
    }
}
