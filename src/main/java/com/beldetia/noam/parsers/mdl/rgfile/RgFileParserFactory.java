package com.beldetia.noam.parsers.mdl.rgfile;

import com.beldetia.noam.generative.grammars.MDLRGFileLexer;
import com.beldetia.noam.generative.grammars.MDLRGFileParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for MDL RG file parser.
 */
public final class RgFileParserFactory extends ParserFactoryBase<MDLRGFileParser>{

    /**
     * Create a lexer.
     * 
     * @param input         the input stream
     * 
     * @return              the lexer
     */
    @Override
    protected Lexer getNewLexer(CharStream input) {
        // A new lexer is built on every call. The base class then swaps its console listener for
        // the registered ones.
        return new MDLRGFileLexer(input);
    }

    /**
     * Create a RG file parser.
     * 
     * @param tokenStream   the token stream
     * 
     * @return              the parser
     */
    @Override
    protected MDLRGFileParser getNewParser(TokenStream tokenStream) {
        // No error handler is set, so the default recovering strategy applies unless recognize
        // replaces it.
        return new MDLRGFileParser(tokenStream);
    }

    /**
     * Gets the starting rule of the {@link MDLRGFileParser}
     * 
     * @param parser the concrete parser
     * 
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(MDLRGFileParser parser) {
        // Unlike the other factories, the entry rule here is rgFile rather than s.
        return parser.rgFile();
    }

}
