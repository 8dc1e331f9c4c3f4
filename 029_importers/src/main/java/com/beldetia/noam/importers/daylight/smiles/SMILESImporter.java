package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.generative.grammars.SMILESLexer;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.exceptions.LexerErrorListener;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.parsers.ParserFactory;

import java.util.function.Function;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

class SMILESImporter implements Importer {
    /**
     * Looks up the lexer's current mode name by its index, for use in lexer error messages.
     */
    private static final Function<SMILESLexer, String> MODE_NAME_RETRIEVER = l -> l.getModeNames()[l._mode];
    private final ParserFactory parserFactory;

    SMILESImporter(ParserFactory parserFactory) {
        this.parserFactory = parserFactory;
        // Registered once, before any call to getStartedParser, so that lexing errors for every input
        // reach it.
        this.parserFactory.addLexerErrorListener(new LexerErrorListener<>(SMILESLexer.class, MODE_NAME_RETRIEVER));
    }

    /**
     * Parses SMILES input into U(niversal)NOAM model object.
     * @param input input SMILES text
     * @return UNOAM molecule model
     */
    @Override
    public NOAMChemicalDocument parse(String input, DocumentImporterContext context) {
        // Listener and document are built fresh per call, so no model state carries between
        // parses.
        NOAMChemicalDocument document = context.getComponentFactory().createChemicalDocument();
        ParseTreeWalker walker = new ParseTreeWalker();
        SMILESModelBuildListener listener = new SMILESModelBuildListener(document, context.getComponentFactory());
        walker.walk(listener, parserFactory.getStartedParser(input));
        return document;
    }

    @Override
    public String getFormat() {
        return "smi";
    }
}
