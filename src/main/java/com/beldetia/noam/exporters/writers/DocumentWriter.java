package com.beldetia.noam.exporters.writers;

/**
 * Output target for exporters. Formatting calls (indentation, spaces, line ends) may be ignored by
 * an implementation, so document content must not depend on them. toString and toByteArray read
 * back what was appended.
 */
public interface DocumentWriter {

    /**
     * isEmpty.
     *
     * @return true, if it is
     */
    boolean isEmpty();

    /**
     * Increase indentation level.
     */
    void increaseIndentLevel();

    /**
     * Decrease indentation level.
     */
    void decreaseIndentLevel();

    /**
     * Add a new string to the document.
     *
     * @param str the string to be added
     */
    void append(String str);

    /**
     * Add a new space to the document.
     */
    void appendSpace();

    /**
     * Add a new line to the document.
     *
     * @param str the string to be added
     */
    void appendLine(String str);

    /**
     * Add a new double to the document.
     *
     * @param d the double to be added
     */
    void append(double d);

    /**
     * Add a new line with a double to the document.
     *
     * @param d the double to be added
     */
    void appendLine(double d);

    /**
     * Add a new integer to the document.
     *
     * @param i the int to be added
     */
    void append(int i);

    /**
     * Add a new line with a integer to the document.
     *
     * @param i the int to be added
     */
    void appendLine(int i);

    /**
     * Gets the document as a byte array.
     *
     * @return the document in a byte array representation
     */
    byte[] toByteArray();

    /**
     * Gets the document as a string representation.
     *
     * @return the document in a string representation
     */
    @Override
    String toString();

    /**
     * close.
     */
    void close();

    /**
     * append.
     *
     * @param documentWriter documentWriter
     */
    void append(DocumentWriter documentWriter);

    /**
     * newInstance.
     *
     * @param shiftIndentation shiftIndentation
     * @return a new DocumentWriter instance
     */
    DocumentWriter newInstance(boolean shiftIndentation);

}
