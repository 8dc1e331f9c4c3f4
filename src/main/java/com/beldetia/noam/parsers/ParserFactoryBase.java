package com.beldetia.noam.parsers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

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
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;

/**
 * Abstract base class for a factory producing a parser and/or a parsed
 * starting rule context. It provides complete general-purpose
 * implementation except for the abstract methods called on subclasses.
 * <p>To extend it in client code, you must override the following methods:</p>
 * <ul>
 * <li>{@link #getNewLexer(CharStream)},</li>
 * <li>{@link #getNewParser(TokenStream)} and</li>
 * <li>{@link #getStartingRuleContext(Parser)}</li>
 * </ul>
 * <p>Conventionally, a class extending this should be named by the format
 * name followed by the "ParserFactory" name postfix,
 * e.g. {@code MrvParserFactory}.</p>
 *
 * @param <T> type of the parser
 */
public abstract class ParserFactoryBase<T extends Parser> implements ParserFactory{

    /**
     * the logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ParserFactoryBase.class);

    /** the lexer error listeners */
    private List<ANTLRErrorListener> lexerErrorListeners = new ArrayList<>();

    /**
     * Listeners are kept in registration order and duplicates are allowed, since List.add always
     * appends. Each one is attached only to lexers created after it is added.
     */
    @Override
    public final boolean addLexerErrorListener(ANTLRErrorListener listener) {
        return this.lexerErrorListeners.add(listener);
    }

    @Override
    public final boolean removeLexerErrorListener(ANTLRErrorListener listener) {
        // Removes only the first matching entry. Lexers already created keep the listener.
        return this.lexerErrorListeners.remove(listener);
    }

    /**
     * Gets the parser with default lexer on the the given string. This lexer
     * does not throw any exceptions on syntax error, so it is useful for syntax
     * checking.
     *
     * @param str the string
     *
     * @return the parser
     */
    @Override
    public final T getParser(String str) {
        Lexer lexer = this.getNewLexer(CharStreams.fromString(str));
        // The console listener is dropped so lexer errors reach only the registered listeners.
        // With none registered, lexer errors are not reported at all.
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // Listeners are attached in the order they were registered.
        this.lexerErrorListeners.forEach(lexer::addErrorListener);
        // The parser keeps its own default console listener here. Only recognize removes it.
        return this.getNewParser(new CommonTokenStream(lexer));
    }

    @Override
    public final ParserRuleContext getStartedParser(String str) {
        // The parse runs with whatever error handler getNewParser set, so syntax errors may be
        // recovered from rather than thrown.
        return this.getStartingRuleContext(this.getParser(str));
    }

    /**
     * Gets a new lexer on the given character stream.
     *
     * @param str the character stream
     *
     * @return the new {@link Lexer}
     */
    protected abstract Lexer getNewLexer(CharStream str);

    /**
     * Gets a parser instance on the given token stream.
     *
     * @param tokens the whole string tokenised
     *
     * @return the new parser
     */
    protected abstract T getNewParser(TokenStream tokens);

    /**
     * Gets the starting rule context.
     * @param parser the parser started for parsing
     *
     * @return the starting rule context of parsing
     */
    protected abstract ParserRuleContext getStartingRuleContext(T parser);

    /**
     * Returns if recognition of input string is given standard followed.
     * Parsing errors will be dumped into LOG.error()
     * Note this method should be used carefully.
     *
     * @param input the string
     *
     * @return true, where the input satisfies the grammar
     */
    @Override
    public final boolean recognize(String input){
        T parser = this.getParser(input);

        // Without this, a bail-out would also print to the console as well as being logged below.
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // BailErrorStrategy throws ParseCancellationException at the first syntax error. It
        // replaces any handler set in getNewParser, such as NoamErrorStrategy.
        parser.setErrorHandler(new BailErrorStrategy());

        try {
            // The context is discarded; only whether the rule completes matters. Lexer errors do
            // not throw, so they alone never make this return false.
            this.getStartingRuleContext(parser);
            return true;
        } catch (ParseCancellationException ex){
            // Only ParseCancellationException is caught. Any other runtime exception propagates to
            // the caller.
            LOG.error("Parse error", ex);
            return false;
        }
    }

}
