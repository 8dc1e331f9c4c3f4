/*
 * Builds a chemical document from RG file text. A fresh empty document comes from the context's
 * component factory, the started parser's tree is walked with a listener that fills that document,
 * and the filled document is returned.
 */
package com.beldetia.noam.importers.mdl.v2.rgfile;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class RGFileImporter implements Importer {
    private final ParserFactory parserFactory;

    RGFileImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public NOAMChemicalDocument parse(String source, DocumentImporterContext context) {
        NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        RGFileModelBuildListener modelBuilder = new RGFileModelBuildListener(document, context.getComponentFactory());
        // The walk is synchronous, so the document is complete when it returns; the listener holds
        // only per-call state because it is created anew for each parse.
        walker.walk(modelBuilder, parserFactory.getStartedParser(source));
        return document;
    }

    @Override
    public String getFormat() {
        return "mol";
    }
}
