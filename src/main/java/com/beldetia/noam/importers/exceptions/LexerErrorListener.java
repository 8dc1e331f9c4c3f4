/*
 * An ANTLR error listener that turns lexer errors into an UnparsableInputException that stops
 * parsing. Parser syntax errors, ambiguity and context reports are only logged as warnings. The
 * exception message gives the line and column, plus the lexer mode name when the lexer is an
 * instance of the configured subclass, which a supplied function reads.
 */
package com.beldetia.noam.importers.exceptions;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

import java.util.BitSet;
import java.util.function.Function;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;

public class LexerErrorListener<T extends Lexer> implements ANTLRErrorListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LexerErrorListener.class);

    /**
     * Used with isInstance and cast, so the mode function is only applied to lexers of this type.
     */
    private Class<T> lexerSubClass;
    private Function<T, String> modeNameRetriever;

    /**
     * Reports the mode name of any lexer.
     */
    @SuppressWarnings("unchecked")
    public LexerErrorListener() {
        // Reads the current mode by using the lexer's _mode value as an index into its mode-name
        // array.
        this((Class<T>) Lexer.class, lexer -> lexer.getModeNames()[lexer._mode]);
    }

    public LexerErrorListener(Class<T> lexerSubClass, Function<T, String> modeNameRetriever) {
        this.lexerSubClass = lexerSubClass;
        this.modeNameRetriever = modeNameRetriever;
    }

    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e) {
        // A lexer error aborts the import, while a parser error only logs a warning and parsing
        // goes on.
        if (recognizer instanceof Lexer) {
            throw new UnparsableInputException(getUnparsableInputExceptionMessage(line, charPositionInLine, (Lexer) recognizer), e);
        } else {
            LOGGER.warn("Syntax error in parsing.");
        }

    }

    @Override
    public void reportAmbiguity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, boolean exact, BitSet ambigAlts, ATNConfigSet configs) {
        LOGGER.warn("Ambiguity in parsing.");
    }

    @Override
    public void reportAttemptingFullContext(Parser recognizer, DFA dfa, int startIndex, int stopIndex, BitSet conflictingAlts, ATNConfigSet configs) {
        LOGGER.warn("Attempting full context in parsing.");
    }

    @Override
    public void reportContextSensitivity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, int prediction, ATNConfigSet configs) {
        LOGGER.warn("Context sensitivity in parsing.");
    }

    private String getUnparsableInputExceptionMessage(int line, int position, Lexer lexer) {
        StringBuilder sb = new StringBuilder("Cannot tokenize character at line ");
        sb.append(line);
        sb.append(", position ");
        sb.append(position);
        if (lexerSubClass.isInstance(lexer)) {
            sb.append(" (mode: ");
            sb.append(modeNameRetriever.apply(lexerSubClass.cast(lexer)));
            sb.append(")");
        }
        sb.append(".");
        return sb.toString();
    }
}
