package com.beldetia.noam.parsers.beldetia.json;

import com.beldetia.noam.generative.grammars.JSONLexer;
import com.beldetia.noam.generative.grammars.JSONParser;
import com.beldetia.noam.parsers.NoamErrorStrategy;
import com.beldetia.noam.parsers.ParserFactoryBase;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;

/**
 * Provides utility methods to create a parser for JSON-formatted inputs
 */
public final class JSONParserFactory extends ParserFactoryBase<JSONParser> {
	/**
	 * Each call builds a new lexer over the given input, so no lexer state carries over between
	 * parses.
	 */
	@Override
	protected Lexer getNewLexer(CharStream input) {
		return new JSONLexer(input);
	}

	@Override
	protected JSONParser getNewParser(TokenStream tokens) {
		// A new parser per token stream. NoamErrorStrategy keeps a syntax error on the start rule's
		// context, where JSONModelBuildListener.enterS rejects the input.
		JSONParser parser = new JSONParser(tokens);
		parser.setErrorHandler(new NoamErrorStrategy());
		return parser;
	}

	@Override
	protected ParserRuleContext getStartingRuleContext(JSONParser parser) {
		return parser.s();
	}

}
