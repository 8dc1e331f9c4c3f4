/*
 * Plugs MRVLexer and MRVParser into the shared base pipeline, which turns a string into tokens,
 * then a parser and, when asked, a parse tree from rule s.
 */
package com.beldetia.noam.generative.parsers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVLexer;
import com.beldetia.noam.generative.grammars.MRVParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class MRVParserFactory extends ParserFactoryBase<MRVParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new MRVLexer(inputStream);
    }

    @Override
    protected MRVParser getNewParser(TokenStream tokenStream) {
        return new MRVParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(MRVParser parser) {
        // Calling s performs the whole parse, and recognize relies on this call throwing on a
        // syntax error.
        return parser.s();
    }
}
