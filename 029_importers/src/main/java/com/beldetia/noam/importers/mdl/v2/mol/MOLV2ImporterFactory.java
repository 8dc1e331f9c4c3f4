/*
 * Supplies Molfile importers: each getImporter call builds a new importer with its own Molfile
 * parser factory, and toString gives the display name.
 */
package com.beldetia.noam.importers.mdl.v2.mol;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.mdl.mol.MOLParserFactory;

public final class MOLV2ImporterFactory implements ImporterFactory {

    @Override
    public Importer getImporter() {
        return new MOLV2Importer(new MOLParserFactory());
    }

    @Override
    public String toString() {
        return "MDL Molfile";
    }

}
