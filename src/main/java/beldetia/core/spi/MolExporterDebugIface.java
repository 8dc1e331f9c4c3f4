package beldetia.core.spi;

import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * Writes molecules into a debug file in a chosen format.
 */
public interface MolExporterDebugIface {

    boolean isInitialized();

    void setFileAndOptions(String fileName, String formatAndOptions) throws IOException;

    void write(Molecule mol) throws IOException;

    void close() throws IOException;

    String exportToFormat(Molecule mol, String formatAndOptions) throws IOException;
}
