package com.beldetia.noam.importers.beldetia.query;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Implementation of the Importer interface for query files.
 */

class QueryImporter implements Importer {
    private final ParserFactory parserFactory;

    /**
     * @param parserFactory factory for ANTLR parsers
     */
    QueryImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    /**
     * @param toParse             content to parse
     * @param documentImporterContext current importer context
     * @return created NOAM chemical document object
     */
    @Override
    public ChemicalDocument parse(String toParse, DocumentImporterContext documentImporterContext) {
        // The document is created first because the listener adds the molecule to it during the
        // walk. Only the document is returned.
        final ChemicalDocument document = documentImporterContext.getComponentFactory().createChemicalDocument();
        final ParseTreeWalker walker = new ParseTreeWalker();
        final QueryModelBuildListener listener = new QueryModelBuildListener(
                document, documentImporterContext.getComponentFactory());
        walker.walk(listener, parserFactory.getStartedParser(toParse));

        return document;
    }

    /**
     * @return file format of query files
     */
    @Override
    public String getFormat() {
        // Format key under which this importer handles query files.
        return "q";
    }

}
