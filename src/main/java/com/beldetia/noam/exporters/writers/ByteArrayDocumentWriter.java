/*
 * Collects document output as raw bytes in an in-memory stream. Strings are written as their bytes
 * in the platform default charset, and ints as two bytes with the low byte first. Indentation,
 * spaces and doubles write nothing, and the line variants add no separator. toByteArray returns
 * everything written so far, and another writer's bytes can be spliced in.
 */
package com.beldetia.noam.exporters.writers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ByteArrayDocumentWriter - DocumentWriter implementation.
 */
public class ByteArrayDocumentWriter implements DocumentWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ByteArrayDocumentWriter.class);

    /**
     * The buffer holding every byte written; the class never replaces it after construction.
     */
    ByteArrayOutputStream baos;

    /**
     * Constructor.
     */
    public ByteArrayDocumentWriter() {
        baos = new ByteArrayOutputStream();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return 0 == baos.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void increaseIndentLevel() {
        //NOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void decreaseIndentLevel() {
        //NOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(String str) {
        try {
            // getBytes with no charset uses the platform default, so non-ASCII text may encode
            // differently on different systems.
            baos.write(str.getBytes());
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendSpace() {
        //NOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendLine(String str) {
        append(str);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(double d) {
        //NOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendLine(double d) {
        // append(double) writes nothing here, so this call writes nothing either.
        append(d);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(int i) {
        // Writes the low byte first: 300 gives 300 % 256 = 44, then 300 / 256 = 1, written as {44,
        // 1}. Values below 256 get a second byte of 0. The byte cast keeps only the low 8 bits of
        // i / 256.
        byte[] bytes = new byte[2];
        bytes[0] = (byte)(i % 256);
        if (i < 256) {
            bytes[1] = 0;
        } else {
            bytes[1] = (byte)((i / 256));
        }
        try {
            baos.write(bytes);
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendLine(int i) {
        append(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] toByteArray() {
        try {
            baos.flush();
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        }
        // Returns a newly allocated array, so later writes do not change an array already handed
        // out.
        return baos.toByteArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        try {
            baos.close();
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(DocumentWriter documentWriter) {
        // Copies the other writer's byte array.
        byte[] bytes = documentWriter.toByteArray();
        baos.write(bytes, 0, bytes.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocumentWriter newInstance(boolean shiftIndentation) {
        // The flag is ignored, since this writer keeps no indentation.
        return new ByteArrayDocumentWriter();
    }
}
