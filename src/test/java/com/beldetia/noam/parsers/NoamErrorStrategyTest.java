/*
 * Parses SMILES with NoamErrorStrategy as the error handler and checks that a syntax error leaves
 * an exception on the context of start rule s, while valid input leaves it null.
 */
package com.beldetia.noam.parsers;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.beldetia.noam.generative.grammars.SMILESParser;
import com.beldetia.noam.parsers.daylight.smiles.SmilesParserFactory;

import org.antlr.v4.runtime.ConsoleErrorListener;
import org.junit.jupiter.api.Test;

class NoamErrorStrategyTest {

    private static SMILESParser.SContext parse(String input) {
        SMILESParser parser = new SmilesParserFactory().getParser(input);
        // The console listener is removed so that the expected errors do not print during the
        // test.
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // The strategy is set before s() is called so that it governs the whole parse.
        parser.setErrorHandler(new NoamErrorStrategy());
        return parser.s();
    }

    @Test
    void aSyntaxErrorDeepInTheTreeReachesTheStartRule() {
        // the missing ')' is found inside branch, three rules below s
        assertNotNull(parse("CC(C").exception);
        // a token that the default strategy deletes inline
        assertNotNull(parse("CC)C").exception);
        // A balanced branch parses without error, so exception stays null.
        assertNull(parse("CC(C)C").exception);
    }
}
