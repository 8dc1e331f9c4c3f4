/*
 * Gives the base factory the InChILexer and InChIParser constructors and the inchiFile start rule,
 * so any input string can be tokenised, parsed into a tree or only checked for acceptance.
 */
package com.beldetia.noam.generative.parsers.iupac.inchi;

import com.beldetia.noam.generative.grammars.InChILexer;
import com.beldetia.noam.generative.grammars.InChIParser;
import com.beldetia.noam.generative.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class InChIParserFactory extends ParserFactoryBase<InChIParser> {

    @Override
    protected Lexer getNewLexer(CharStream inputStream) {
        return new InChILexer(inputStream);
    }

    @Override
    protected InChIParser getNewParser(TokenStream tokenStream) {
        return new InChIParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(InChIParser parser) {
        // Whole-input parsing begins here; when the bail strategy is set, a syntax error throws
        // from this call.
        return parser.inchiFile();
    }
}
