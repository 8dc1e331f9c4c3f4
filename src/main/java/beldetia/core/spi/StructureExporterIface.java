/*
 * Declares conversion of a whole document, one molecule or an array of molecules into a format
 * chosen by its name string, returned as text, as bytes or as an untyped object; every method can
 * throw IOException.
 */
package beldetia.core.spi;

import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * Exports documents and molecules into a format given by name.
 */
public interface StructureExporterIface {

    Object exportToObject(MDocument document, String fmt) throws IOException;

    String convertToString(MDocument document, String fmt, int flags) throws IOException;

    String exportToFormat(MDocument document, String fmt) throws IOException;

    byte[] exportToBinFormat(MDocument document, String fmt) throws IOException;

    String exportToFormat(Molecule molecule, String fmt) throws IOException;

    byte[] exportToBinFormat(Molecule molecule, String fmt) throws IOException;

    Object exportToObject(Molecule molecule, String fmt) throws IOException;

    /**
     * The only method that takes an array of molecules, and the only one given an export module
     * next to the format name.
     */
    Object exportToObject(Molecule[] mols, String fmt, MolExportModule cv) throws IOException;
}
