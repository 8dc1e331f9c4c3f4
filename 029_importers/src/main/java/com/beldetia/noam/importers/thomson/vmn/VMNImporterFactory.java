/*
 * Each call returns a new VMN importer backed by a new VMN parser factory; toString supplies this
 * format's display text.
 */
package com.beldetia.noam.importers.thomson.vmn;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.thomson.vmn.VMNParserFactory;

public class VMNImporterFactory implements ImporterFactory {
    @Override
    public Importer getImporter() {
        return new VMNImporter(new VMNParserFactory());
    }

    @Override
    public String toString() {
        return "Binary VMN file";
    }

}
