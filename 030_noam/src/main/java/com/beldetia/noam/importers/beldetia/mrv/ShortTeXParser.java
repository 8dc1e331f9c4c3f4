package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVShortTeXLexer;
import com.beldetia.noam.generative.grammars.MRVShortTeXParser;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Parser for Short TeX formatted strings, without modifying
 * special formatting characters({@literal _ / ^}) and no string special lexer mode.
 * Note: Special characters are not modified at all so indexes ${@link ShortTeXParser#getContents(String)}
 * return the FormattedText objects with the same index as the plain text in the input string.
 */
public class ShortTeXParser {

    /**
     * Parse Short Tex formatted string.
     *
     * @param shorTeX the formatted text
     * @return List of FormattedText objects
     */
    public static List<FormattedText> getContents(String shorTeX) {
        // A new listener is made for every call, so no parse state is kept between calls.
        MRVShortTeXBuildListener listener = parseShortTeX(shorTeX);
        return listener.getContents();
    }

    /**
     * Parse Short Tex formatted string using ANTLR4.
     *
     * @param unparsedContent short tex formatted text
     * @return MRVShortTeXBuildListener used for the parsing
     */
    private static MRVShortTeXBuildListener parseShortTeX(String unparsedContent) {
        final MRVShortTeXBuildListener listener = new MRVShortTeXBuildListener();
        // Parsing starts at rule s. The walker fires the enter and exit callbacks in tree order
        // before returning, so the listener's contents are complete afterwards. By ANTLR's
        // default, syntax errors are reported to the console and recovered from, not thrown.
        new ParseTreeWalker().walk(listener,
                new MRVShortTeXParser(
                        new CommonTokenStream(
                                new MRVShortTeXLexer(
                                        CharStreams.fromString(unparsedContent))))
                        .s());
        return listener;
    }
}
