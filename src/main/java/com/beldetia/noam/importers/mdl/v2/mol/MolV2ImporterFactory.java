/*
 * Supplies molfile importers: each getImporter call builds a new MOLV2Importer over a new
 * MolParserFactory, and toString gives the display label.
 */
package com.beldetia.noam.importers.mdl.v2.mol;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.mdl.mol.MolParserFactory;

/**
 * ImporterFactory
 * for molfiles.
 */
public final class MolV2ImporterFactory implements ImporterFactory{

    @Override
    public Importer getImporter(){
        return new MOLV2Importer(new MolParserFactory());
    }

    @Override
    public String toString(){
        return "MDL Molfile";
    }
}
