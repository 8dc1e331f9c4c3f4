package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.writers.DocumentWriter;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Base of the element exporters of XML based formats: writes start tags, attributes and end tags
 * into a {@link DocumentWriter}, and keeps the names of the open elements so that an end tag needs
 * no name.
 */
public abstract class XmlExporterSupport {

    /**
     * Names of started elements. beginElement pushes; selfCloseElement or closeElementNoLineBreak
     * pops.
     */
    private final Deque<String> openTags = new LinkedList<>();

    protected final DocumentWriter writer;

    protected XmlExporterSupport(DocumentWriter writer) {
        this.writer = writer;
    }

    /**
     * Writes "&lt;name"; attributes may follow until endElement or selfCloseElement.
     */
    protected void beginElement(String name) {
        append("<");
        append(name);
        openTags.push(name);
    }

    /**
     * Only finishes the start tag with "&gt;" and a line break. The element stays open until
     * closeElement.
     */
    protected void endElement() {
        endElementNoLineBreak();
        appendLine("");
    }

    protected void endElementNoLineBreak() {
        append(">");
    }

    protected void selfCloseElement() {
        append("/>");
        appendLine("");
        openTags.pop();
    }

    protected void closeElement() {
        closeElementNoLineBreak();
        appendLine("");
    }

    protected void closeElementNoLineBreak() {
        append("</");
        append(openTags.pop());
        append(">");
    }

    /**
     * Values are appended as given, between double quotes, after one space.
     */
    protected void appendAttributeWithSpace(String name, String value) {
        append(" ");
        append(name);
        append("=\"");
        append(value);
        append("\"");
    }

    protected void appendAttributeWithSpace(String name, int value) {
        appendAttributeWithSpace(name, String.valueOf(value));
    }

    protected void appendAttributeWithSpace(String name, double value) {
        appendAttributeWithSpace(name, String.valueOf(value));
    }

    protected void appendAttributeWithSpace(String name, Object value) {
        appendAttributeWithSpace(name, String.valueOf(value));
    }

    protected void increaseIndentLevel() {
        writer.increaseIndentLevel();
    }

    protected void decreaseIndentLevel() {
        writer.decreaseIndentLevel();
    }

    protected void append(String str) {
        writer.append(str);
    }

    protected void appendLine(String str) {
        writer.appendLine(str);
    }
}
