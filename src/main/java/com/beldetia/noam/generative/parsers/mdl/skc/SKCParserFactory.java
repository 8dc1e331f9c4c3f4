/*
 * Hooks SKCLexer and SKCParser into the base factory's pipeline, which lexes an input string,
 * parses it from rule s, and then either returns the tree or reports whether the input was
 * accepted.
 */
package com.beldetia.noam.generative.parsers.mdl.skc;

import com.beldetia.noam.generative.grammars.SKCLexer;
import com.beldetia.noam.generative.grammars.SKCParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class SKCParserFactory extends ParserFactoryBase<SKCParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new SKCLexer(inputStream);
    }

    @Override
    protected SKCParser getNewParser(TokenStream tokenStream) {
        return new SKCParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(SKCParser parser) {
        // The parse runs during this call, not when the parser is built.
        return parser.s();
    }
}
