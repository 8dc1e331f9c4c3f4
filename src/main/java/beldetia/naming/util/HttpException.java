package beldetia.naming.util;

import java.io.IOException;
import java.net.URL;

/**
 * Exception with a {@link #statusCode} for HTTP response codes.
 */
public class HttpException extends IOException {

    public HttpException(final URL url, final int statusCode, final String responseMessage) {
        super("Response from " + url + " is "  + statusCode + ": " + responseMessage);
        this.statusCode = statusCode;
    }

    /**
     * HTTP status code of the failed response, for example 404.
     */
    public final int statusCode;
}
