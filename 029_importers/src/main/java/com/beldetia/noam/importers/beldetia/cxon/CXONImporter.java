/*
 * Turns CXON text into a chemical document. The context's component factory creates an empty
 * document, and a listener fills it in while a walker goes over the parse tree that the parser
 * factory starts for the input. The filled document is then returned.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Imports CXON format.
 */
class CXONImporter implements Importer {

    private final ParserFactory parserFactory;

    CXONImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public NOAMChemicalDocument parse(String input, DocumentImporterContext context) {
        final NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        final ParseTreeWalker walker = new ParseTreeWalker();
        final CXONModelBuildListener listener = new CXONModelBuildListener(document, context.getComponentFactory(),
            context.getGraphicalFactory());
        // The listener writes into the document created above, so that document is only filled in
        // after this walk returns.
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "cxon";
    }
}
