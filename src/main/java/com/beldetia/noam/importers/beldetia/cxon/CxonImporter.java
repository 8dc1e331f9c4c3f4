package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.exceptions.LexerErrorListener;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * CXON importer implementation of the {@link com.beldetia.noam.importers.Importer Importer} interface.
 */
class CxonImporter implements Importer {

    private final ParserFactory parserFactory;

    CxonImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
        // Registered once, before any call to getStartedParser, so that lexing errors for every input
        // reach it.
        this.parserFactory.addLexerErrorListener(new LexerErrorListener());
    }

    /**
     * Parses a string, and returns the resulting {@code ChemicalDocument}.
     *
     * @param input the string to parse as CXON document
     * @return the parsed document
     */
    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext context) {
        // The listener fills this document while the tree is walked, so the same instance is
        // returned once the walk ends.
        ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        CxonModelBuildListener listener = new CxonModelBuildListener(document, context);
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        // Format key reported by this importer.
        return "cxon";
    }
}
