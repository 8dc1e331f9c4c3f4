/*
 * Converts a molecule to a name with the "name" export module. Options default to "i,ascii"
 * through the base class.
 */
package beldetia.jep.function;

import beldetia.formats.MFileFormatUtil;
import beldetia.jep.JepException;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.Molecule;

/**
 * StructureToNameFunction converts a structure to a name string.
 */
public class StructureToNameFunction extends AbstractMoleculeStringFunction {

    private static final long serialVersionUID = 6983879029407626651L;

    public StructureToNameFunction() {
        super("i,ascii");
    }

    @Override
    Object evaluate(Molecule mol, String nameOptions) throws JepException {
        try {
            MolExportModule mod = MFileFormatUtil.createExportModule("name");
            // Options follow the format name, for example "name:i,ascii". The converted string is
            // trimmed.
            mod.open("name:" + nameOptions);
            return ((String) mod.convert(mol)).trim();
        } catch (MolExportException mee) {
            // Only the export exception's message is kept in the JepException.
            throw new JepException(mee.getMessage());
        }
    }
}
