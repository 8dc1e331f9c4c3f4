package com.beldetia.noam.testsets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Helper class, to provide the ways files can be fetched from a JAR, based on String, Stream or, only if not in a module path, as File.
 */
public class Retrievers {

    /**
     * Utility class.
     */
    private Retrievers() {
    }

    /**
     * Retrieve the contents of a resource file, stored in the repository.
     * @param clazz         the class that has access to the resource
     * @param resourceName  the physical name of the resource file
     * @param binary        if true, then the file content will be interpreted as a binary byte stream (and returned in
     *                      a String object)
     * @return              the content of the file, or an empty string, if the file couldn't be fetched for some reason;
     *                      see {@link #retrieveResource(Class, String, Charset)} for more parameter options and for
     *                      runtime debugging messages
     */
    public static String retrieveResource(Class<?> clazz, String resourceName, boolean binary) {
        if (binary) {
            return retrieveResourceAsBinaryFile(clazz, resourceName);
        }
        // The cast selects the Charset overload rather than calling this method again. A null
        // charset means the default charset.
        return retrieveResource(clazz, resourceName, (Charset) null);
    }

    /**
     * Retrieve the contents of a resource file, stored in the repository.
     *
     * @param clazz         the class that has access to the resource (usually the class that runs a test case)
     * @param resourceName  the physical name of the resource file
     * @param encoding      the encoding of the text file
     * @return              the content of the file, or an empty string, if the file couldn't be fetched for some reason;
     *                      see the debugging messages at runtime for the details of the problems
     */
    static String retrieveResource(Class<?> clazz, String resourceName, Charset encoding) {
        // A relative name resolves against the package of clazz, and a leading "/" resolves from
        // the classpath root.
        InputStream retrieved = clazz.getResourceAsStream(resourceName);
        // A missing resource, an empty file and a read failure all return "", and callers cannot
        // tell them apart.
        if (retrieved == null) {
            return "";
        }
        try (InputStream stream = retrieved) {
            if (encoding == null) {
                return inputStreamToString(retrieved);
            }
            return inputStreamToString(retrieved, encoding);
        } catch (IOException e) {
            System.err.println("Input stream couldn't be read: " + e.getMessage());
            return "";
        }
    }


    private static String retrieveResourceAsBinaryFile(Class<?> clazz, String resourceName) {
        InputStream retrieved = clazz.getResourceAsStream(resourceName);
        if (retrieved == null) {
            return "";
        }
        try (InputStream stream = retrieved) {
            // The result has one char per byte, so its length equals the byte count. Casting each
            // char to byte restores the data.
            return toByteArrayString(inputStreamToByteArray(retrieved));
        } catch (IOException e) {
            System.err.println("Input stream couldn't be read: " + e.getMessage());
            return "";
        }
    }

    private static String inputStreamToString(InputStream input) throws IOException {
        // Because this uses the platform default charset, the decoded text can differ between
        // machines.
        return inputStreamToString(input, Charset.defaultCharset());
    }

    private static String inputStreamToString(InputStream input, Charset encoding) throws IOException {
        byte[] byteArray = inputStreamToByteArray(input);
        return new String(byteArray, encoding);
    }

    private static byte[] inputStreamToByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int nRead;

        // read may fill less than the buffer, so only nRead bytes are copied each time.
        while ((nRead = input.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();
        return buffer.toByteArray();
    }

    // Maps each byte to the char with the same unsigned value (0-255)
    private static String toByteArrayString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int b : bytes) {
            // Values are lifted into 0-255: -1 becomes 255 and -128 becomes 128.
            if (b < 0)
                b = 256 + b;
            sb.append((char) (b));
        }
        return sb.toString();
    }


}
