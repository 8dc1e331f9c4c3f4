/*
 * Imports Molfile text into a new chemical document. The context's component factory creates the
 * empty document, and the parser factory parses the input. A model-build listener then fills the
 * document during an ANTLR tree walk, and the filled document is returned.
 */
package com.beldetia.noam.importers.mdl.v2.mol;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class MOLV2Importer implements Importer {

    private final ParserFactory parserFactory;

    MOLV2Importer(final ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public NOAMChemicalDocument parse(final String input, final DocumentImporterContext context) {
        final NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        final ParseTreeWalker walker = new ParseTreeWalker();
        // The listener uses the same component factory that created the document, so its atoms,
        // bonds and groups come from that factory.
        final MOLV2ModelBuildListener listener = new MOLV2ModelBuildListener(document, context.getComponentFactory());
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "mol";
    }

}
