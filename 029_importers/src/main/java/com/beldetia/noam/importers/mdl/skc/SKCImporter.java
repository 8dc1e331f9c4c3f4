/*
 * Imports SKC input into a NOAMChemicalDocument. It creates an empty document from the context's
 * component factory, then walks the parse tree produced by the parser factory with an
 * SKCModelBuildListener that fills the document in, and returns the filled document.
 */
package com.beldetia.noam.importers.mdl.skc;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class SKCImporter implements Importer {

    private final ParserFactory parserFactory;

    /**
     * Package-private; SKCImporterFactory builds it with an SKCParserFactory.
     */
    SKCImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public NOAMChemicalDocument parse(String input, DocumentImporterContext context) {
        NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        SKCModelBuildListener listener =
                new SKCModelBuildListener(document, context.getComponentFactory(), context.getGraphicalFactory());
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "skc";
    }
}
