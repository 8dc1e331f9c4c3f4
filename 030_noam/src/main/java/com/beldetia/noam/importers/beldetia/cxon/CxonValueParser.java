/*
 * Turns a terminal token holding a double-quoted literal into plain text: it checks and strips the
 * surrounding quotes, then replaces backslash escape sequences with the characters they stand for.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.importers.ValueParser;

import java.util.Optional;

import org.antlr.v4.runtime.tree.TerminalNode;

class CxonValueParser implements ValueParser<TerminalNode> {

    @Override
    public Optional<String> parseString(TerminalNode valueHolder) {
        String textRepresentation = valueHolder.getText();

        // Null text, text shorter than two characters, or text that does not both start and end
        // with a double quote gives empty rather than a value.
        if (null == textRepresentation
                || textRepresentation.length() < 2
                || !"\"".equals(textRepresentation.substring(0, 1))
                || !"\"".equals(textRepresentation.substring(textRepresentation.length() - 1))
        ) {
            return Optional.empty();
        }

        String substring = textRepresentation.substring(1, textRepresentation.length() - 1);
        substring = unEscape(substring);

        return Optional.of(substring);
    }

    private String unEscape(String raw) {
        if (raw == null) {
            return raw;
        }

        String unEscaped = raw;

        // Each escape is replaced across the whole body in turn; for example a body a\tb
        // (backslash, t) becomes a, tab, b.
        unEscaped = unEscaped.replace("\\\"", "\"");
        unEscaped = unEscaped.replace("\\b", "\b");
        unEscaped = unEscaped.replace("\\f", "\f");
        unEscaped = unEscaped.replace("\\n", "\n");
        unEscaped = unEscaped.replace("\\r", "\r");
        unEscaped = unEscaped.replace("\\t", "\t");
        unEscaped = unEscaped.replace("\\\\", "\\");

        return unEscaped;
    }

}
