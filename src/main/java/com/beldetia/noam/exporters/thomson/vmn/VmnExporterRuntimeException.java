package com.beldetia.noam.exporters.thomson.vmn;

/**
 * Thrown when a document holds a value that the VMN format cannot carry.
 */
public class VmnExporterRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public VmnExporterRuntimeException(String message) {
        super(message);
    }
}
