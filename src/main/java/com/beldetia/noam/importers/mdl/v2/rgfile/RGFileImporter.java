/*
 * Turns RGFile text into a ChemicalDocument by walking the parse tree from the parser factory with
 * RGFileModelBuildListener, which fills a fresh document made by the context's component factory.
 */
package com.beldetia.noam.importers.mdl.v2.rgfile;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Importer for RGFile
 */
class RGFileImporter implements Importer {

    private final ParserFactory parserFactory;

    /**
     * Constructor.
     *
     * @param parserFactory parserfactory which produce a parser for parsing RGFile data.
     */
    RGFileImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext importerContext) {
        ChemicalDocument document = importerContext.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        RGFileModelBuildListener pl = new RGFileModelBuildListener(document, importerContext.getComponentFactory());
        // The walk must finish before returning, since the listener fills the document only as it
        // exits grammar rules; the same instance created above is returned.
        walker.walk(pl, parserFactory.getStartedParser(input));
        return document;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormat() {
        return "rgfile";
    }
}
