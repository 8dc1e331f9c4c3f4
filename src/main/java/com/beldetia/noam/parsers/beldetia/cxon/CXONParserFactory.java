/*
 * Builds the ANTLR pieces for CXON input by overriding the ParserFactoryBase hooks: a CXONLexer
 * over the characters, a CXONParser over a token stream, and rule s as the entry point.
 */
package com.beldetia.noam.parsers.beldetia.cxon;

import com.beldetia.noam.generative.grammars.CXONLexer;
import com.beldetia.noam.generative.grammars.CXONParser;
import com.beldetia.noam.parsers.NoamErrorStrategy;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class CXONParserFactory extends ParserFactoryBase<CXONParser> {

    @Override
    protected Lexer getNewLexer(CharStream in) {
        return new CXONLexer(in);
    }

    @Override
    protected CXONParser getNewParser(TokenStream lexer) {
        CXONParser parser = new CXONParser(lexer);
        // Swaps out ANTLR's default error strategy, so syntax errors in CXON input are handled by
        // NoamErrorStrategy.
        parser.setErrorHandler(new NoamErrorStrategy());
        return parser;
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(CXONParser parser) {
        // Calling the rule method runs the parse itself and returns the resulting tree.
        return parser.s();
    }
}
