/*
 * Base class for the XML writers here: it appends text to a DocumentWriter and keeps a stack of
 * open element names, so closing tags need no name. An element is written as beginElement, then
 * attributes, then endElement or endElementNoLineBreak, and is finished by closeElement or
 * selfCloseElement, which pop the stack.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Pattern;

abstract class ExporterSupport implements Exporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExporterSupport.class);

    /**
     * Root locale gives a dot separator and exactly four fraction digits, e.g. 1.23456 becomes
     * "1.2346" and 2 becomes "2.0000".
     */
    private final DecimalFormat MRV_DOUBLE_CONVERTER = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Each beginElement must be matched by exactly one selfCloseElement or closeElement call;
     * endElement only writes ">" and leaves the name on the stack.
     */
    private final Deque<String> openTags = new LinkedList<>();

    final DocumentWriter writer;

    ExporterSupport(DocumentWriter writer) {
        this.writer = writer;
    }

    void beginElement(String name) {
        append("<");
        append(name);
        openTags.push(name);
    }

    void endElement() {
        endElementNoLineBreak();
        appendLine();
    }

    void endElementNoLineBreak() {
        append(">");
    }

    void selfCloseElement() {
        append("/>");
        appendLine();
        openTags.pop();
    }

    void closeElement() {
        closeElementNoLineBreak();
        appendLine();
    }

    void closeElementNoLineBreak() {
        append("</");
        append(openTags.pop());
        append(">");
    }

    void appendAttributeWithSpace(String name, String value) {
        appendSpace();
        appendAttribute(name, value);
    }

    void appendAttributeWithSpace(String name, int value) {
        appendSpace();
        appendAttribute(name, value);
    }

    void appendAttributeWithSpace(String name, double value) {
        appendSpace();
        appendAttribute(name, value);
    }

    void appendSpace() {
        append(" ");
    }

    void increaseIndentLevel() {
        writer.increaseIndentLevel();
    }

    void decreaseIndentLevel() {
        writer.decreaseIndentLevel();
    }

    void append(String str) {
        writer.append(str);
    }

    void appendLine(String str) {
        writer.appendLine(str);
    }

    void appendLine() {
        writer.appendLine("");
    }

    /**
     * Pattern.matches needs the whole string to match, so "R12" yields "12" while "R", "r1" or
     * "R1a" log a warning and yield "0".
     */
    String getRindex(String rRef) {
        final String pattern = "R[0-9]+$";
        if (!Pattern.matches(pattern, rRef)) {
            LOGGER.warn("Given label of the name of the R definition / R atom ({}) does not follow R definition / R atom reference pattern (R followed by a number). Falling back to reference value '0'", rRef);
            return "0";
        } else {
            return rRef.substring(1);
        }
    }

    void appendAttribute(String name, String value) {
        append(name);
        append("=");
        append("\"");
        append(value);
        append("\"");
    }

    void appendAttribute(String name, int value) {
        appendAttribute(name, String.valueOf(value));
    }

    void appendAttribute(String name, double value) {
        appendAttribute(name, MRV_DOUBLE_CONVERTER.format(value));
    }
}
