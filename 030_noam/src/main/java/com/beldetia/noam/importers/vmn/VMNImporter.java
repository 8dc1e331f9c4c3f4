/*
 * Imports VMN input into a NOAM chemical document by walking the tree from the injected
 * ParserFactory with a VMNModelBuildListener. The listener fills the document during the walk, so
 * it is complete when parse returns.
 */
package com.beldetia.noam.importers.vmn;

import com.beldetia.noam.generative.parsers.ParserFactory;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class VMNImporter implements Importer {
    private final ParserFactory parserFactory;
    
    VMNImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
    }

    @Override
    public NOAMChemicalDocument parse(String input, String options, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // Created first and handed to the listener, which fills this same instance in place.
        final NOAMChemicalDocument document = componentFactory.createChemicalDocument();
        final ParseTreeWalker walker = new ParseTreeWalker();
        final VMNModelBuildListener listener = new VMNModelBuildListener(document, componentFactory, graphicalElementFactory);
        
        // A RuntimeException thrown by the listener propagates out of parse, and no document is
        // returned.
        walker.walk(listener, parserFactory.getStartedParser(input));
        
        return document;
    }

    @Override
    public String getFormat() {
        return "vmn";
    }
}
