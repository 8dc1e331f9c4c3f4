/*
 * Supplies VMNLexer, VMNParser and start rule s to the base factory, which combines them to parse
 * an input string into a tree or to test whether the grammar accepts it.
 */
package com.beldetia.noam.generative.parsers.vmn;

import com.beldetia.noam.generative.grammars.VMNLexer;
import com.beldetia.noam.generative.grammars.VMNParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class VMNParserFactory extends ParserFactoryBase<VMNParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new VMNLexer(inputStream);
    }

    @Override
    protected VMNParser getNewParser(TokenStream tokenStream) {
        return new VMNParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(VMNParser parser) {
        // Any syntax error raised while s runs is what recognize catches.
        return parser.s();
    }
}
