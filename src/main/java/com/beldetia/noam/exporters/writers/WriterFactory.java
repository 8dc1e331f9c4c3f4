/*
 * Static methods build DocumentWriter implementations backed by a StringBuilder or a byte array.
 */
package com.beldetia.noam.exporters.writers;

/**
 * Every call returns a new, independent writer.
 */
public class WriterFactory {

	private WriterFactory() {
	}

	public static DocumentWriter stringBuilderWriter() {
		return new StringBuilderDocumentWriter();
	}

	/**
	 * Passes the indentation string through unchanged; the no-argument overload leaves indentation
	 * to the writer's default.
	 */
	public static DocumentWriter stringBuilderWriter(String indentation) {
		return new StringBuilderDocumentWriter(indentation);
	}

	public static DocumentWriter byteArrayWriter() {
		return new ByteArrayDocumentWriter();
	}

}
