/*
 * Signals a failure while exporting structure data; the only constructor needs both a message and
 * the underlying cause.
 */
package com.beldetia.noam.exporters.exceptions;

import com.beldetia.noam.model.exceptions.NOAMException;

/**
 * Exception on exporting structure data.
 *
 */
public class ExporterException extends NOAMException {

	private static final long serialVersionUID = 669301689173631990L;

	public ExporterException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
