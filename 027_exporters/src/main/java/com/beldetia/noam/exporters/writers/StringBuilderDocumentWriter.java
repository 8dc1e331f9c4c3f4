/*
 * Builds document text in a StringBuilder and puts the indentation string, repeated by the current
 * level, before the first text of each line. Pretty-printing is on only when a non-empty
 * indentation is given. Otherwise the indentation, line separator and optional space stay empty,
 * giving compact output in which syntax spaces are still written. The appendLine variants set the
 * newLine flag and append clears it, which controls where indentation goes. newInstance creates a
 * writer with the same settings at the current level, and its text can later be merged with
 * append(DocumentWriter).
 */
package com.beldetia.noam.exporters.writers;

public class StringBuilderDocumentWriter implements DocumentWriter {

    public static final String EMPTY_STRING = "";
    private static final String SYNTAX_SPACE = " ";
    private final StringBuilder stringBuilder;
    private int indentationLevel;
    /**
     * Starts true so that the first text written is indented.
     */
    private boolean newLine = true;
    private String indentation = EMPTY_STRING;
    private String lineSeparator = EMPTY_STRING;
    private String space = EMPTY_STRING;

    public StringBuilderDocumentWriter() {
        this(EMPTY_STRING);
    }

    private StringBuilderDocumentWriter(int indentationLevel) {
        this(EMPTY_STRING, indentationLevel);
    }

    public StringBuilderDocumentWriter(String indentation) {
        this(indentation, 0);
    }

    private StringBuilderDocumentWriter(String indentation, int indentationLevelOffset) {
        stringBuilder = new StringBuilder();
        indentationLevel = indentationLevelOffset;
        configurePrettifying(indentation);
    }

    private void configurePrettifying(String indentation){
        if(indentation == null || indentation.isEmpty()){
            return;
        }
        this.indentation = indentation;
        this.lineSeparator = System.lineSeparator();
        this.space = " ";

    }

    @Override
    public void append(String str) {
        if(newLine) {
            // For example, level 2 with an indentation of two spaces writes four spaces before the
            // text.
            stringBuilder.append(indentation.repeat(indentationLevel));
        }
        newLine = false;
        stringBuilder.append(str);
    }

    @Override
    public void appendSpace() {
        // Writes nothing in compact mode, while appendSyntaxSpace always writes one space.
        stringBuilder.append(space);
    }

    @Override
    public void appendSyntaxSpace(){
        stringBuilder.append(SYNTAX_SPACE);
    }

    @Override
    public void appendLine(String str) {
        append(str);
        stringBuilder.append(lineSeparator);
        newLine = true;
    }

    @Override
    public void append(double d) {
        append(String.valueOf(d));
    }

    @Override
    public void appendLine(double d) {
        append(d);
        stringBuilder.append(lineSeparator);
        newLine = true;
    }

    @Override
    public void append(int i) {
        append(String.valueOf(i));
    }

    @Override
    public void appendLine(int i) {
        append(i);
        stringBuilder.append(lineSeparator);
        newLine = true;
    }

    @Override
    public byte[] toByteArray() {
        // getBytes() with no arguments encodes with the platform default charset.
        return stringBuilder.toString().getBytes();
    }

    @Override
    public String toString() {
        return stringBuilder.toString();
    }

    @Override
    public boolean isEmpty() {
        return stringBuilder.isEmpty();
    }

    @Override
    public void increaseIndentLevel() {
        indentationLevel++;
    }

    @Override
    public void decreaseIndentLevel() {
        indentationLevel--;
        // Clamps at zero, so extra decreases cannot pass a negative count to String.repeat, which
        // would throw IllegalArgumentException.
        if(indentationLevel < 0)
            indentationLevel = 0;
    }

    @Override
    public void close() {}

    @Override
    public void append(DocumentWriter documentWriter) {
        // Copies the other writer's text as it stands, without adding indentation and without
        // changing newLine.
        stringBuilder.append(documentWriter.toString());
    }

    @Override
    public DocumentWriter newInstance() {
        // Passes on the current indentation level in both branches, so nested content starts at
        // the parent's depth.
        return (indentation.equals(EMPTY_STRING)) ? new StringBuilderDocumentWriter(indentationLevel) : new StringBuilderDocumentWriter(indentation, indentationLevel);
    }

}
