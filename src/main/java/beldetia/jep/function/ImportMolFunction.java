/*
 * Parses a molecule from its string form and accepts only a string argument.
 */
package beldetia.jep.function;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

/**
 * Imports the given string and returns the imported molecule.
 *
 */
public class ImportMolFunction extends AbstractUnaryPureFunction {

    @Override
    public Object evaluate(Object p) throws JepException {
        Molecule mol = null;
        String molString = null;
        if (p instanceof String) {
            molString = (String) p;
            try {
                mol = MolImporter.importMol(molString);
            } catch (MolFormatException e) {
                throw new JepException("Cannot import molecule from string: " + molString);
            }
        } else {
            throw new JepException("Illegal argument: " + p);
        }
        return mol;
    }

}
