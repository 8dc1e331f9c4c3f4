package com.beldetia.noam.parsers.thomson.vmn;

import com.beldetia.noam.generative.grammars.VMNLexer;
import com.beldetia.noam.generative.grammars.VMNParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for Thomson VMN format parser.
 */
public final class VmnParserFactory extends ParserFactoryBase<VMNParser>{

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
        return new VMNLexer(input);
    }

    /**
     * Create a VMN parser.
     * 
     * @param tokenStream   the token stream
     * 
     * @return              the parser
     */
    @Override
    protected VMNParser getNewParser(TokenStream tokenStream) {
        // No error handler is set, so the default recovering strategy applies unless recognize
        // replaces it.
        return new VMNParser(tokenStream);
    }

    /**
     * Gets the starting rule of the {@link VMNParser}.
     * 
     * @param parser the concrete parser
     * 
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(VMNParser parser) {
        // The s rule is the entry point used by both getStartedParser and recognize.
        return parser.s();
    }

}
