/*
 * Imports JSON text into a new chemical document by walking the parse tree from the parser factory
 * with a model-building listener that fills the document in place. Each call creates its own
 * document and listener, so no model state carries between calls.
 */
package com.beldetia.noam.importers.beldetia.json;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class JSONImporter implements Importer {

    private final ParserFactory parserFactory;

    JSONImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext context) {
        ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        JSONModelBuildListener listener = new JSONModelBuildListener(document,
                context.getComponentFactory(), context.getGraphicalFactory());
        // Any exception thrown by a listener callback aborts the walk and escapes parse.
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "json";
    }
}
