package com.beldetia.noam.parsers.cambridgesoft.cdxml;

import com.beldetia.noam.generative.grammars.CdxmlLexer;
import com.beldetia.noam.generative.grammars.CdxmlParser;
import com.beldetia.noam.parsers.NoamErrorStrategy;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for CambridgeSoft CDXML format parser.
 */
public final class CdxmlParserFactory extends ParserFactoryBase<CdxmlParser> {

    /**
     * Create a lexer.
     *
     * @param input         the input stream
     *
     * @return              the lexer
     */
    @Override
    protected Lexer getNewLexer(CharStream input) {
        return new CdxmlLexer(input);
    }

    /**
     * Create a CDXML parser.
     *
     * @param tokenStream   the token stream
     *
     * @return              the parser
     */
    @Override
    protected CdxmlParser getNewParser(TokenStream tokenStream) {
        CdxmlParser parser = new CdxmlParser(tokenStream);
        // A syntax error is kept up to the start rule, where CdxmlModelBuildListener.enterS rejects
        // the input (a truncated file, for one).
        parser.setErrorHandler(new NoamErrorStrategy());
        return parser;
    }

    /**
     * Gets the starting rule of the {@link CdxmlParser}
     *
     * @param parser the concrete parser
     *
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(CdxmlParser parser) {
        return parser.s();
    }

}
