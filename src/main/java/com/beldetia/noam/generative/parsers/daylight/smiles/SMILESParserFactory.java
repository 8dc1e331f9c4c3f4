/*
 * Adapts the generated SMILESLexer and SMILESParser to the base factory, whose getParser chains
 * them over the input string; unlike most sibling factories, parsing here starts at rule smiles
 * rather than s.
 */
package com.beldetia.noam.generative.parsers.daylight.smiles;

import com.beldetia.noam.generative.grammars.SMILESLexer;
import com.beldetia.noam.generative.grammars.SMILESParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class SMILESParserFactory extends ParserFactoryBase<SMILESParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new SMILESLexer(inputStream);
    }

    @Override
    protected SMILESParser getNewParser(TokenStream tokenStream) {
        return new SMILESParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(SMILESParser parser) {
        // Both recognize and getStartedParser enter the grammar through this rule.
        return parser.smiles();
    }
}
