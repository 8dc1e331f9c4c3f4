/*
 * Turns query text into a chemical document. An empty document is created from the context's
 * component factory, a QueryModelBuildListener is walked over the parse tree from the parser
 * factory, and the filled document is returned.
 */
package com.beldetia.noam.importers.beldetia.query;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class QueryImporter implements Importer {

    private final ParserFactory parserFactory;

    QueryImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public NOAMChemicalDocument parse(String input, DocumentImporterContext context) {
        NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        QueryModelBuildListener listener = new QueryModelBuildListener(document, context.getComponentFactory());
        // The listener adds its molecule to the document during the walk, so the document is
        // complete once walk returns.
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "q";
    }
}
