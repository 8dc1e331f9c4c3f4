/*
 * Implements the "inchi" format importer. It creates an empty document, walks the parse tree from
 * the parser factory with an InChIModelBuildListener, and returns the document. The listener fills
 * the document during the walk, so it is complete only after walk returns.
 */
package com.beldetia.noam.importers.iupac.inchi;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class InChIImporter implements Importer {

    private ParserFactory parserFactory;

    InChIImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext context) {
        ChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        InChIModelBuildListener listener = new InChIModelBuildListener(document, context.getOptions(), context.getComponentFactory());

        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "inchi";
    }
}
