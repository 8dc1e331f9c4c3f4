/*
 * Builds a ChemicalDocument from SKC input text. It walks the parse tree from parserFactory with
 * SKCModelBuildListener, which fills the document using the context's component and graphical
 * factories.
 */
package com.beldetia.noam.importers.mdl.skc;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class SKCImporter implements Importer {
    private final ParserFactory parserFactory;

    SKCImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext context) {
        ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        // The listener writes into the same document that is returned below. The walk runs
        // synchronously, so the document is filled when parse returns.
        SKCModelBuildListener listener = new SKCModelBuildListener(document, context.getComponentFactory(), context.getGraphicalFactory());
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "skc";
    }
}
