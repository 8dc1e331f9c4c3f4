/*
 * Connects the generated CDXLexer and CDXParser to the shared base factory, which builds them anew
 * on each call and parses from rule s whenever a tree or a yes/no answer is needed.
 */
package com.beldetia.noam.generative.parsers.cambridgesoft.cdx;

import com.beldetia.noam.generative.grammars.CDXLexer;
import com.beldetia.noam.generative.grammars.CDXParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class CDXParserFactory extends ParserFactoryBase<CDXParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new CDXLexer(inputStream);
    }

    @Override
    protected CDXParser getNewParser(TokenStream tokenStream) {
        return new CDXParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(CDXParser parser) {
        // The returned context is the root of the full parse tree.
        return parser.s();
    }
}
