/*
 * Converts the text of ANTLR terminal nodes into typed values, returning an empty Optional instead
 * of throwing when the text is null or does not parse. The quoted-string reader strips surrounding
 * double quotes and is the base for the color, alignment and bracket-type readers. Those map the
 * unquoted text and log a warning when the mapping throws IllegalArgumentException.
 */
package com.beldetia.noam.importers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMTextBox;

import java.util.Optional;

import org.antlr.v4.runtime.tree.TerminalNode;

public class TerminalNodeUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(TerminalNodeUtils.class);

    private TerminalNodeUtils() {
    }

    /**
     * Case-sensitive exact match on "true" and "false" only, so "TRUE" or " true" gives empty
     * rather than false.
     */
    public static Optional<Boolean> parseBool(final TerminalNode bool) {
        final String textRepresentation = bool.getText();
        if (null == textRepresentation) {
            return Optional.empty();
        }
        if (textRepresentation.equals("true")) {
            return Optional.of(true);
        }
        if (textRepresentation.equals("false")) {
            return Optional.of(false);
        }
        return Optional.empty();
    }

    /**
     * Uses Double.parseDouble, which accepts exponents and surrounding whitespace: "2.5e1" gives
     * 25.0, while "" or "abc" throws NumberFormatException and gives empty.
     */
    public static Optional<Double> parseDouble(final TerminalNode number) {
        final String textRepresentation = number.getText();
        if (null == textRepresentation) {
            return Optional.empty();
        }
        try {
            return Optional.of(Double.parseDouble(textRepresentation));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /**
     * "42" gives 42; "4.2", or "2147483648" one past Integer.MAX_VALUE, throws
     * NumberFormatException and gives empty.
     */
    public static Optional<Integer> parseInt(final TerminalNode number) {
        final String textRepresentation = number.getText();
        if (null == textRepresentation) {
            return Optional.empty();
        }
        try {
            return Optional.of(Integer.parseInt(textRepresentation));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /**
     * Needs at least two characters so a lone double-quote character is not read as both opening
     * and closing quote. Two quotes give a present empty string, and the quoted text ab gives ab.
     * Nothing inside is unescaped.
     */
    public static Optional<String> parseQuoted(final TerminalNode quoted) {
        final String textRepresentation = quoted.getText();
        if ((null == textRepresentation) || (textRepresentation.length() < 2)) {
            return Optional.empty();
        }
        if (("\"".equals(textRepresentation.substring(0, 1))) && ("\"".equals(textRepresentation.substring(textRepresentation.length() - 1)))) {
            return Optional.of(textRepresentation.substring(1, textRepresentation.length() - 1));
        }
        return Optional.empty();
    }

    /**
     * Unquoted text gives empty without a warning; only an IllegalArgumentException from the Color
     * constructor is logged.
     */
    public static Optional<Color> parseColor(final TerminalNode quoted) {
        try {
            return parseQuoted(quoted).map(Color::new);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Illegal color.", e);
            return Optional.empty();
        }
    }

    /**
     * Enum valueOf needs the exact constant name, case included; other quoted text is logged and
     * gives empty. The vertical alignment and bracket type readers below work the same way.
     */
    public static Optional<NOAMTextBox.HorizontalAlignment> parseHorizontalAlignment(final TerminalNode quoted) {
        try {
            return parseQuoted(quoted).map(NOAMTextBox.HorizontalAlignment::valueOf);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Illegal horizontal alignment.", e);
            return Optional.empty();
        }
    }

    public static Optional<NOAMTextBox.VerticalAlignment> parseVerticalAlignment(final TerminalNode quoted) {
        try {
            return parseQuoted(quoted).map(NOAMTextBox.VerticalAlignment::valueOf);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Illegal vertical alignment.", e);
            return Optional.empty();
        }
    }

    public static Optional<NOAMBracket.BracketType> parseBracketType(final TerminalNode quoted) {
        try {
            return parseQuoted(quoted).map(NOAMBracket.BracketType::valueOf);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Illegal bracket type.", e);
            return Optional.empty();
        }
    }

}
