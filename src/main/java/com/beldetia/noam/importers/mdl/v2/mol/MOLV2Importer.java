/*
 * Turns molfile text into a ChemicalDocument. The document comes from the context's component
 * factory, and the parser factory supplies a parse tree. A MOLV2ModelBuildListener then fills the
 * document while the tree is walked, and the filled document is returned.
 */
package com.beldetia.noam.importers.mdl.v2.mol;

import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class MOLV2Importer implements Importer {

    private final ParserFactory parserFactory;

    MOLV2Importer(ParserFactory parserFactory){
        this.parserFactory=parserFactory;
    }

    @Override
    public ChemicalDocument parse(String input, DocumentImporterContext context) {
        ChemicalDocument document=context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        MOLV2ModelBuildListener listener = new MOLV2ModelBuildListener(document,context.getComponentFactory());
        // The walk fills the document as a side effect, so the document is returned only after
        // every listener callback has run.
        walker.walk(listener,parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "mol";
    }
}
