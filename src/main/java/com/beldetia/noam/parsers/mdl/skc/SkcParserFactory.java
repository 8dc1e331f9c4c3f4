package com.beldetia.noam.parsers.mdl.skc;

import com.beldetia.noam.generative.grammars.SKCLexer;
import com.beldetia.noam.generative.grammars.SKCParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for MDL SKC file parser.
 */
public final class SkcParserFactory extends ParserFactoryBase<SKCParser>{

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
        return new SKCLexer(input);
    }

    /**
     * Create a MDL SKC parser.
     * 
     * @param tokenStream   the token stream
     * 
     * @return              the parser
     */
    @Override
    protected SKCParser getNewParser(TokenStream tokenStream) {
        // No error handler is set, so the default recovering strategy applies unless recognize
        // replaces it.
        return new SKCParser(tokenStream);
    }

    /**
     * Gets the starting rule of the {@link SKCParser}
     * 
     * @param parser the concrete parser
     * 
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(SKCParser parser) {
        // The s rule is the entry point used by both getStartedParser and recognize.
        return parser.s();
    }

}
