package com.beldetia.noam.parsers.mdl.mol;

import com.beldetia.noam.generative.grammars.MDLMolLexer;
import com.beldetia.noam.generative.grammars.MDLMolParser;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Factory for MDL MOL parser.
 */
public final class MolParserFactory extends ParserFactoryBase<MDLMolParser>{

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
        return new MDLMolLexer(input);
    }

    /**
     * Create a MDL MOL parser.
     * 
     * @param tokenStream   the token stream
     * 
     * @return              the parser
     */
    @Override
    protected MDLMolParser getNewParser(TokenStream tokenStream) {
        // No error handler is set, so the default recovering strategy applies unless recognize
        // replaces it.
        return new MDLMolParser(tokenStream);
    }

    /**
     * Gets the starting rule of the {@link MDLMolParser}
     * 
     * @param parser the concrete parser
     * 
     * @return the root rule of the parser
     */
    @Override
    protected ParserRuleContext getStartingRuleContext(MDLMolParser parser) {
        // The s rule is the entry point used by both getStartedParser and recognize.
        return parser.s();
    }

}
