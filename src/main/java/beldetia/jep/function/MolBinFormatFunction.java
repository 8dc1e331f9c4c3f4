/*
 * Returns MolExporter.toBinFormat applied to the molecule argument and the format named by the
 * string argument.
 */
package beldetia.jep.function;

import beldetia.formats.MolExporter;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

public class MolBinFormatFunction extends AbstractMoleculeStringFunction {

    @Override
    Object evaluate(Molecule mol, String binFormat)
            throws JepException {
        return MolExporter.toBinFormat(mol, binFormat);
    }

}
