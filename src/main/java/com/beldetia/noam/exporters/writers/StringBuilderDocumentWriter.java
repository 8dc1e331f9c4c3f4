/*
 * Builds a text document in a StringBuilder, with optional pretty printing. A non-empty
 * indentation string turns on indentation, the system line separator and single spaces. An empty
 * or null one leaves all three empty, so the output is compact. An append at the start of a line
 * first writes the indentation repeated indentationLevel times, and newLine records whether the
 * next append starts a line. newInstance makes child writers with the same indentation string,
 * optionally one level deeper, whose text is merged back with append(DocumentWriter).
 */
package com.beldetia.noam.exporters.writers;

/**
 * StringBuilderDocumentWriter - DocumentWriter implementation.
 */
public class StringBuilderDocumentWriter implements DocumentWriter {
    /**
     * Empty string literal.
     */
    public static final String EMPTY_STRING = "";

    private final StringBuilder stringBuilder;
    private int indentationLevel;
    /**
     * True until the first append and after every appendLine; the indentation prefix is written
     * only when it is true.
     */
    private boolean newLine = true;
    private String indentation = EMPTY_STRING;
    private String lineSeparator = EMPTY_STRING;
    private String space = EMPTY_STRING;

    /**
     * StringBuilderDocumentWriter.
     */
    public StringBuilderDocumentWriter() {
        this(EMPTY_STRING);
    }

    /**
     * Constructor.
     *
     * @param indentationLevel indentation level
     */
    private StringBuilderDocumentWriter(int indentationLevel) {
        // Used by newInstance when no indentation is set, so the child stays compact.
        this(EMPTY_STRING, indentationLevel);
    }

    /**
     * Constructor.
     *
     * @param indentation        Indentation
     */
    public StringBuilderDocumentWriter(String indentation) {
        this(indentation, 0);
    }

    /**
     * Constructor.
     *
     * @param indentation        Indentation
     * @param shiftIndentation  shiftIndentation
     */
    private StringBuilderDocumentWriter(String indentation, int shiftIndentation) {
        stringBuilder = new StringBuilder();
        indentationLevel = shiftIndentation;
        configurePrettifying(indentation);
    }

    private void configurePrettifying(String indentation) {
        // Returning leaves indentation, line separator and space empty, so none of them appear in
        // the output.
        if (indentation == null || indentation.isEmpty()) {
            return;
        }

        this.indentation = indentation;
        lineSeparator = System.lineSeparator();
        space = " ";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(String str) {
        if (newLine) {
            // For example, indentation "  " at level 2 writes four spaces before the text.
            stringBuilder.append(indentation.repeat(indentationLevel));
        }
        newLine = false;
        stringBuilder.append(str);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendSpace() {
        // This neither indents nor clears newLine, so a space at the start of a line comes before
        // the indentation prefix written by the next append.
        stringBuilder.append(space);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendLine(String str) {
        append(str);
        stringBuilder.append(lineSeparator);
        newLine = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(double d) {
        append(String.valueOf(d));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendLine(double d) {
        append(d);
        stringBuilder.append(lineSeparator);
        newLine = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(int i) {
        append(String.valueOf(i));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendLine(int i) {
        append(i);
        stringBuilder.append(lineSeparator);
        newLine = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] toByteArray() {
        return stringBuilder.toString().getBytes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return stringBuilder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return stringBuilder.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void increaseIndentLevel() {
        ++indentationLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void decreaseIndentLevel() {
        --indentationLevel;
        // Clamping at zero keeps repeat from getting a negative count, which would throw
        // IllegalArgumentException.
        if (indentationLevel < 0) {
            indentationLevel = 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(DocumentWriter documentWriter) {
        // Copies the other writer's text as it is, without indentation and without changing
        // newLine.
        stringBuilder.append(documentWriter.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocumentWriter newInstance(boolean shiftIndentation) {
        int newIndentationLevel;
        if (shiftIndentation) {
            // A shifted child starts one level deeper; for example, level 1 gives a child at level
            // 2. Otherwise the child starts at level 0.
            newIndentationLevel = indentationLevel + 1;
        } else {
            newIndentationLevel = 0;
        }

        if (indentation.equals(EMPTY_STRING)) {
            return new StringBuilderDocumentWriter(newIndentationLevel);
        } else {
            return new StringBuilderDocumentWriter(indentation, newIndentationLevel);
        }
    }
}
