/*
 * Supplies the InChI-specific pieces that ParserFactoryBase asks for: a generated lexer over the
 * character input, a generated parser over its token stream, and the grammar rule where parsing
 * starts.
 */
package com.beldetia.noam.parsers.iupac.inchi;

import com.beldetia.noam.generative.grammars.InChILexer;
import com.beldetia.noam.generative.grammars.InChIParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

public final class InChIParserFactory extends ParserFactoryBase<InChIParser> {

    @Override
    protected Lexer getNewLexer(CharStream input) {
        return new InChILexer(input);
    }

    @Override
    protected InChIParser getNewParser(TokenStream tokenStream) {
        return new InChIParser(tokenStream);
    }

    @Override
    protected ParserRuleContext getStartingRuleContext(InChIParser parser) {
        // Calling inchiFile runs the parse from that rule and returns the resulting rule context.
        return parser.inchiFile();
    }
}
