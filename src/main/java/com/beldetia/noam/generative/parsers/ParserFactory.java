package com.beldetia.noam.generative.parsers;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;

/**
 *
 * An ANTLR4 {@link Parser} factory which generates a
 * parser using the appropriate {@link org.antlr.v4.runtime.Lexer}.
 */
public interface ParserFactory {
	/**
	 *
	 * Returns whether the {@link ParserFactory} did recognise (and accept) the string,
	 * i.e. whether the string is of the grammar that the {@link ParserFactory}'s {@link Parser}
	 * can recognize.
	 * <br><br>
	 * Uses internally the {@link #getParser(String)} method
	 *
	 * @param input The String to be parsed.
	 * @return Whether the {@link ParserFactory} did recognise (and accept the string)
	 */
	boolean recognize(String input);

	/**
	 *
	 * Creates (and returns) a {@link Parser} initialized with the
	 * inputString to be parsed.
	 * <br><br>
	 * Can be used to create custom cases.
	 *
	 * @param input The {@link String} to be parsed.
	 * @return The parser
	 */
	Parser getParser(String input);

	/**
	 *
	 * Creates and returns a {@link Parser} initialized with the
	 * inputString to be parsed.
	 * Starts the parser and returns its {@link ParserRuleContext}.
	 * <br><br>
	 * Uses internally the {@link #getParser(java.lang.String)} method.
	 *
	 *
	 * @param input The {@link String} to be parsed
	 * @return The {@link Parser}'s {@link ParserRuleContext}.
	 */
	ParserRuleContext getStartedParser(String input);

	/**
	 * Registers a listener for errors reported by the lexer behind each parser this factory
	 * creates. Returns whether the listener was added.
	 */
	boolean addLexerErrorListener(ANTLRErrorListener listener);

	/**
	 * Unregisters a listener added through addLexerErrorListener. Returns false when it was not
	 * registered.
	 */
	boolean removeLexerErrorListener(ANTLRErrorListener listener);
}
