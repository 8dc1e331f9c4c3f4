/*
 * Registers MDLRGFileLexer and MDLRGFileParser with the base factory, so a string becomes tokens,
 * then a parser, then either a tree rooted at rule rgFile or just a recognition result.
 */
package com.beldetia.noam.generative.parsers.mdl.rgfile;

import com.beldetia.noam.generative.grammars.MDLRGFileLexer;
import com.beldetia.noam.generative.grammars.MDLRGFileParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class RGFileParserFactory extends ParserFactoryBase<MDLRGFileParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new MDLRGFileLexer(inputStream);
    }

    @Override
    protected MDLRGFileParser getNewParser(TokenStream tokenStream) {
        return new MDLRGFileParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(MDLRGFileParser parser) {
        // Changing the start rule here changes what both recognize and getStartedParser treat as a
        // complete input.
        return parser.rgFile();
    }
}
