/*
 * Checked I/O exception for NOAM failures; since it extends IOException, handlers written for
 * IOException also catch it.
 */
package com.beldetia.noam.model.exceptions;

import java.io.IOException;

/**
 * NOAM exception.
 */
public class NOAMException extends IOException {

    private static final long serialVersionUID = -4932207972019005910L;

    public NOAMException() {
        // The no-argument form supplies a fixed generic message instead of leaving it null.
        super("NOAM I/O error.");
    }

    public NOAMException(String message) {
        super(message);
    }

    public NOAMException(String message, Throwable cause) {
        super(message, cause);
    }

}
