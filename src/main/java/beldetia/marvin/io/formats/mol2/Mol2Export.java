package beldetia.marvin.io.formats.mol2;

import beldetia.marvin.io.formats.cdk.CdkStructureExport;
import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.Mol2Writer;

import java.io.IOException;

/**
 * Exports molecules as Tripos Mol2 (and Sybyl) records with CDK's Mol2 writer: atoms with their
 * Sybyl atom types and coordinates, bonds with their orders, the molecule name on the name line
 * ({@value #NO_NAME} when there is none). Formal charges are not written: the format holds partial
 * charges only.
 */
public class Mol2Export extends CdkStructureExport {

    /** The name line of a molecule without a name. */
    static final String NO_NAME = "*****";

    @Override
    protected String write(Molecule mol, IAtomContainer ac) throws CDKException, IOException {
        // CDK writes the ID on the name line and the title into a comment before the record
        ac.setID(mol.getName() == null || mol.getName().isBlank() ? NO_NAME : mol.getName().trim());
        String s = write(Mol2Writer::new, ac);
        return s.substring(s.indexOf("@<TRIPOS>MOLECULE"));
    }
}
