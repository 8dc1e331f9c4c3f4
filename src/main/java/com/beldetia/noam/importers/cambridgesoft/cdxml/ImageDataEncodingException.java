package com.beldetia.noam.importers.cambridgesoft.cdxml;

/**
 * Thrown when the image data of a CDXML embedded object cannot be turned into a data URL.
 */
class ImageDataEncodingException extends Exception {

    ImageDataEncodingException(String message) {
        super(message);
    }

    ImageDataEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
