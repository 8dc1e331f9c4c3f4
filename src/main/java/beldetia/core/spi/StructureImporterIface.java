package beldetia.core.spi;

import beldetia.struc.MDocument;

import java.io.IOException;

/**
 * Reads a document from its MRV text.
 */
public interface StructureImporterIface {

    MDocument parseMRV(String text) throws IOException;
}
