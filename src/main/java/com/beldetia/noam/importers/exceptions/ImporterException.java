/*
 * Base exception for importer failures, with a generic message for the no-argument case.
 */
package com.beldetia.noam.importers.exceptions;

import com.beldetia.noam.model.exceptions.NOAMException;

public class ImporterException extends NOAMException {
    private static final long serialVersionUID = -3017452610445540508L;

    public ImporterException() {
        super("Error occured during import.");
    }

    protected ImporterException(String message) {
        super(message);
    }

    protected ImporterException(String message, Throwable cause) {
        super(message, cause);
    }

}
