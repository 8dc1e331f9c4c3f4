package com.beldetia.noam.parsers.cambridgesoft.cdx;

import com.beldetia.noam.generative.grammars.CDXLexer;
import com.beldetia.noam.generative.grammars.CDXParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for CambridgeSoft CDX ChemDraw format parser.
 */
public final class CdxParserFactory extends ParserFactoryBase<CDXParser>{

    /**
     * Create a lexer.
     * 
     * @param input         the input stream
     * 
     * @return              the lexer
     */
    @Override
    protected Lexer getNewLexer(CharStream input) {
        // A new lexer is built on every call. The base class then swaps its console listener for
        // the registered ones.
        return new CDXLexer(input);
    }

    /**
     * Create a CDX parser.
     * 
     * @param tokenStream   the token stream
     * 
     * @return              the parser
     */
    @Override
    protected CDXParser getNewParser(TokenStream tokenStream) {
        // No error handler is set, so the default recovering strategy applies unless recognize
        // replaces it.
        return new CDXParser(tokenStream);
    }

    /**
     * Gets the starting rule of the {@link CDXParser}
     * 
     * @param parser the concrete parser
     * 
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(CDXParser parser) {
        // The s rule is the entry point used by both getStartedParser and recognize.
        return parser.s();
    }

}
