/*
 * Implements the debug exporter hook by keeping one MolExporter that writes molecules to a file.
 * setFileAndOptions must be called before write does anything, and calling it again to switch
 * files closes the previous exporter first. exportToFormat does not use that state and converts a
 * single molecule to a string.
 */
package beldetia.formats.util;

import beldetia.core.spi.MolExporterDebugIface;
import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MolExporterDebugUtil implements MolExporterDebugIface {

    MolExporter me = null;

    public boolean isInitialized() {
        return me != null;
    }

    public void setFileAndOptions(String fileName, String formatAndOptions) throws IOException {
        if (me != null) {
            me.close();
        }
        OutputStream outputStream = new FileOutputStream(fileName);
        // The flag closes the file stream when the MolExporter constructor throws, because no
        // exporter then owns it.
        boolean created = false;
        try {
            me = new MolExporter(outputStream, formatAndOptions);
            created = true;
        } finally {
            if (!created) {
                outputStream.close();
            }
        }
    }

    public void write(Molecule mol) throws IOException {
        if (me != null) {
            me.write(mol);
        }
    }

    public void close() throws IOException {
        me.close();
    }

    public String exportToFormat(Molecule mol, String formatAndOptions) throws IOException {
        return MolExporter.exportToFormat(mol, formatAndOptions);
    }

}
