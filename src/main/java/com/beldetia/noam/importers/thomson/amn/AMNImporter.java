package com.beldetia.noam.importers.thomson.amn;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Importer for Thomson's AMN file format.
 *
 */
class AMNImporter implements Importer {
    private final ParserFactory parserFactory;
    /**
     * The document comes from the constructor, not from the context. Every parse call adds to this
     * same document and returns it.
     */
    private ChemicalDocument document;

    /**
     * AMN importer contructor.
     *
     * @param parserFactory the parser
     * @param document      the chemical document to which the amn files will be applied
     */
    AMNImporter(ParserFactory parserFactory, ChemicalDocument document) {
        this.parserFactory = parserFactory;
        this.document = document;
    }

    /**
     * Parse the content of an AMN file into the current document.
     *
     * @param input The input, in this case the content of an AMN file.
     * @param context The current importer context.
     *
     * @return the current chemical document, with extended properties, textnotes and other
     * additional informations.
     */
    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext context) {
        // The context argument is not used.
        ParseTreeWalker walker = new ParseTreeWalker();
        AMNModelBuildListener pl = new AMNModelBuildListener(document);
        walker.walk(pl, parserFactory.getStartedParser(input));
        return document;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormat() {
        return "amn";
    }



}
