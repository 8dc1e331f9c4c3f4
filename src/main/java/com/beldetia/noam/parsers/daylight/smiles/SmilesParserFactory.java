package com.beldetia.noam.parsers.daylight.smiles;

import com.beldetia.noam.generative.grammars.SMILESLexer;
import com.beldetia.noam.generative.grammars.SMILESParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for Daylight SMILES (Simplified Molecular-Input Line-Entry System) parser.
 */
public final class SmilesParserFactory extends ParserFactoryBase<SMILESParser>{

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
        return new SMILESLexer(input);
    }

    /**
     * Create a SMILES parser.
     * 
     * @param tokenStream   the token stream
     * 
     * @return              the parser
     */
    @Override
    protected SMILESParser getNewParser(TokenStream tokenStream) {
        // No error handler is set, so the default recovering strategy applies unless recognize
        // replaces it with BailErrorStrategy.
        return new SMILESParser(tokenStream);
    }

    /**
     * Gets the starting rule of the {@link SMILESParser}
     * 
     * @param parser the concrete parser
     * 
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(SMILESParser parser) {
        // The s rule is the entry point used by both getStartedParser and recognize.
        return parser.s();
    }

}
