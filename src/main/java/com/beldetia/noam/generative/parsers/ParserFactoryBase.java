/*
 * Implements the factory contract once for all grammars, so subclasses supply only a lexer, a
 * parser and a start rule. Each getParser call builds a fresh lexer and parser for its string and
 * sends lexer errors to the shared listener list. getStartedParser and recognize each run the
 * start rule on such a parser.
 */
package com.beldetia.noam.generative.parsers;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;

public abstract class ParserFactoryBase<T extends Parser> implements ParserFactory {
	
    protected abstract Lexer getNewLexer(CharStream inputStream);
    protected abstract T getNewParser(TokenStream tokenStream);
    protected abstract ParserRuleContext getStartingRuleContext(T parser);
	
	/**
	 * Applied to each lexer created after a listener is added; duplicates are kept, and remove
	 * drops only the first match.
	 */
	private List<ANTLRErrorListener> lexerErrorListeners = new ArrayList<>();
	
	@Override
	public final boolean addLexerErrorListener(ANTLRErrorListener listener) {
		return lexerErrorListeners.add(listener);
	}
	
	@Override
	public final boolean removeLexerErrorListener(ANTLRErrorListener listener) {
		return lexerErrorListeners.remove(listener);
	}
	
	@Override
	public final T getParser(String input) {
        Lexer lexer = getNewLexer(CharStreams.fromString(input));
        // Drops ANTLR's default stderr reporting so lexer errors reach only the registered
        // listeners.
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
		lexerErrorListeners.forEach(lexer::addErrorListener);
        return getNewParser(new CommonTokenStream(lexer));
    }
	
	@Override
	public final ParserRuleContext getStartedParser(String input) {
		return getStartingRuleContext(getParser(input));
	}
	
	@Override
    public final boolean recognize(String input) {
        T parser = getParser(input);
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // The bail strategy turns the first syntax error into a ParseCancellationException instead
        // of recovering, and the catch below maps that to false.
        parser.setErrorHandler(new BailErrorStrategy());
        try {
            getStartingRuleContext(parser);
        } catch (ParseCancellationException e) {
            return false;
        }
        return true;
    }
}
