package com.beldetia.noam.parsers.beldetia.query;

import com.beldetia.noam.generative.grammars.MRVQueryLexer;
import com.beldetia.noam.generative.grammars.MRVQueryParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for Beldetia MRV query (MRVQuery) parser.
 */
public final class QueryParserFactory extends ParserFactoryBase<MRVQueryParser>{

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
        return new MRVQueryLexer(input);
    }

    /**
     * Create a MRV query parser.
     * 
     * @param tokenStream   the token stream
     * 
     * @return              the parser
     */
    @Override
    protected MRVQueryParser getNewParser(TokenStream tokenStream) {
        // No error handler is set, unlike the MRV factory, so the default recovering strategy
        // applies outside recognize.
        return new MRVQueryParser(tokenStream);
    }

    /**
     * Gets the starting rule of the {@link MRVQueryParser}
     * 
     * @param parser the concrete parser
     * 
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(MRVQueryParser parser) {
        // The s rule is the entry point used by both getStartedParser and recognize.
        return parser.s();
    }

}
