/*
 * Parses AMN text and applies it to the document passed at construction rather than to a new one;
 * the context argument is not used. A listener walks the parse tree and writes text notes into
 * that document, and the same document object is returned from every call, so repeated parses
 * accumulate changes in it.
 */
package com.beldetia.noam.importers.thomson.amn;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class AMNImporter implements Importer {
    private final ParserFactory parserFactory;
    private NOAMChemicalDocument document;

    AMNImporter(ParserFactory parserFactory, NOAMChemicalDocument document) {
        this.parserFactory = parserFactory;
        this.document = document;
    }

    @Override
    public NOAMChemicalDocument parse(String source, DocumentImporterContext context) {
        ParseTreeWalker walker = new ParseTreeWalker();
        AMNModelBuildListener modelBuilder = new AMNModelBuildListener(document);
        walker.walk(modelBuilder, parserFactory.getStartedParser(source));
        return document;
    }

    @Override
    public String getFormat() {
        return "amn";
    }
}
