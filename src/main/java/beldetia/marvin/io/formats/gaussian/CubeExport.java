package beldetia.marvin.io.formats.gaussian;

import beldetia.marvin.io.formats.cdk.CdkStructureExport;
import beldetia.struc.Molecule;

import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;

import java.util.Locale;

/**
 * Exports the header of a Gaussian cube file: the name, a comment, the atom count with the grid
 * origin, the three grid axes and the atoms (atomic number, nuclear charge, coordinates in bohr).
 * No volumetric data is computed here, so the grid has no points (zero voxels on each axis) and no
 * values follow the atoms.
 */
public class CubeExport extends CdkStructureExport {

    @Override
    protected String write(Molecule mol, IAtomContainer ac) {
        StringBuilder sb = new StringBuilder();
        sb.append(mol.getName() == null ? "" : mol.getName().trim()).append('\n');
        sb.append("Atoms only, no volumetric data\n");
        sb.append(String.format(Locale.ROOT, "%5d%12.6f%12.6f%12.6f\n", ac.getAtomCount(), 0.0, 0.0, 0.0));
        for (int i = 0; i < 3; i++) {
            sb.append(String.format(Locale.ROOT, "%5d%12.6f%12.6f%12.6f\n", 0, 0.0, 0.0, 0.0));
        }
        for (IAtom a : ac.atoms()) {
            sb.append(String.format(Locale.ROOT, "%5d%12.6f%12.6f%12.6f%12.6f\n", a.getAtomicNumber(),
                    (double) a.getAtomicNumber(), a.getPoint3d().x / CubeImport.BOHR,
                    a.getPoint3d().y / CubeImport.BOHR, a.getPoint3d().z / CubeImport.BOHR));
        }
        return sb.toString();
    }
}
