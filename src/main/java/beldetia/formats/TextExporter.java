package beldetia.formats;

import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.Writer;

/**
 * toString() is used as the format string, so implementations must return a valid format and
 * options string.
 */
public interface TextExporter extends ExportOptions {

    /**
     * Exports molecule in format with specified options.
     *
     * @param mol a valid molecule.
     * @return the exported string.
     * @throws IOException
     */
    default String exportToString(Molecule mol) throws IOException {
        return MolExporter.exportToFormat(mol, this.toString());
    }
    
    default MolExporter createWriter(Writer writer) throws IOException {
        return new MolExporter(writer, this.toString());
    }
    
}
