/*
 * Records StringTemplate errors by sending all four listener callbacks to one recorder, so a
 * caller can check for a failure after rendering.
 */
package com.beldetia.noam.exporters.exceptions;

import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.misc.STMessage;

/**
 * Handler for errors reported by StringTemplate.
 */
public class NOAMSTErrorListener implements STErrorListener {


	/**
	 * Only the latest message is kept. The cause is replaced only when a new message has one, so
	 * it may belong to an earlier message.
	 */
	Throwable error;
	String message;

	@Override
	public void compileTimeError(final STMessage msg) {
		extractData(msg);
	}

	@Override
	public void runTimeError(final STMessage msg) {
		extractData(msg);
	}

	@Override
	public void IOError(final STMessage msg) {
		extractData(msg);
	}

	@Override
	public void internalError(final STMessage msg) {
		extractData(msg);
	}

	private void extractData(final STMessage msg) {
		this.message = msg.toString();
		if (msg.cause != null) {
			this.error = msg.cause;
		}
	}

	public Throwable getError() {
		return error;
	}


	public String getMessage() {
		// Gives an empty string when no error was reported.
		if (message == null) {
			return "";
		}
		return message;
	}


}
