/*
 * Supplies the MRV grammar to ParserFactoryBase: an MRVLexer for the characters, an MRVParser with
 * NoamErrorStrategy for the tokens, and rule s as the start rule.
 */
package com.beldetia.noam.parsers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVLexer;
import com.beldetia.noam.generative.grammars.MRVParser;
import com.beldetia.noam.parsers.NoamErrorStrategy;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class MRVParserFactory extends ParserFactoryBase<MRVParser> {

    @Override
    protected Lexer getNewLexer(CharStream in) {
        return new MRVLexer(in);
    }

    @Override
    protected MRVParser getNewParser(TokenStream lexer) {
        MRVParser parser = new MRVParser(lexer);
        // Each new parser gets its own NoamErrorStrategy, replacing ANTLR's default recovery
        // behaviour.
        parser.setErrorHandler(new NoamErrorStrategy());
        return parser;
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(MRVParser parser) {
        // Invoking s parses from that rule and yields its context as the tree root.
        return parser.s();
    }
}
