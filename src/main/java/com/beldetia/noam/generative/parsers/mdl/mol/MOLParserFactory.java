/*
 * Pairs MDLMolLexer with MDLMolParser under the base factory, which creates both for each input
 * string and starts them at rule s to yield a parse tree or an accept/reject result.
 */
package com.beldetia.noam.generative.parsers.mdl.mol;

import com.beldetia.noam.generative.grammars.MDLMolLexer;
import com.beldetia.noam.generative.grammars.MDLMolParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class MOLParserFactory extends ParserFactoryBase<MDLMolParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new MDLMolLexer(inputStream);
    }

    @Override
    protected MDLMolParser getNewParser(TokenStream tokenStream) {
        return new MDLMolParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(MDLMolParser parser) {
        // The base class calls this after getParser has built and configured the parser.
        return parser.s();
    }
}
