/*
 * Supplies VMN importers: each getImporter call builds a new VMNImporter with its own
 * VMNParserFactory, and toString gives this format's label.
 */
package com.beldetia.noam.importers.vmn;

import com.beldetia.noam.generative.parsers.vmn.VMNParserFactory;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;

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
