package com.beldetia.noam.parsers;

import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;

/**
 * Error strategy of the noam parsers: ANTLR's default reporting and recovery, but a syntax error
 * is kept in every rule context from the failing rule up to the start rule, so that a model build
 * listener finds it on the start rule's context ({@code ctx.exception}) and rejects the input.
 */
public class NoamErrorStrategy extends DefaultErrorStrategy {

    @Override
    public void recover(Parser recognizer, RecognitionException e) {
        markContexts(recognizer.getContext(), e);
        super.recover(recognizer, e);
    }

    @Override
    public void sync(Parser recognizer) throws RecognitionException {
        // An extra token in a loop is reported and skipped here without throwing.
        int errors = recognizer.getNumberOfSyntaxErrors();
        super.sync(recognizer);
        if (recognizer.getNumberOfSyntaxErrors() > errors) {
            markContexts(recognizer.getContext(), new InputMismatchException(recognizer));
        }
    }

    @Override
    public Token recoverInline(Parser recognizer) throws RecognitionException {
        // Also an error that the default strategy mends by inserting or deleting one token.
        markContexts(recognizer.getContext(), new InputMismatchException(recognizer));
        return super.recoverInline(recognizer);
    }

    private static void markContexts(ParserRuleContext context, RecognitionException e) {
        for (ParserRuleContext ctx = context; ctx != null; ctx = ctx.getParent()) {
            ctx.exception = e;
        }
    }
}
