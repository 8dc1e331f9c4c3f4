package com.beldetia.noam.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads whole streams and files.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * The content of a file given by its URI.
     */
    public static byte[] toByteArray(final URI uri) throws IOException {
        return Files.readAllBytes(Path.of(uri));
    }

    /**
     * The UTF-8 text of the stream; the stream is closed.
     */
    public static String toString(final InputStream input) throws IOException {
        try (InputStream in = input) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
