package beldetia.formats;

import com.beldetia.common.annotations.PublicApi;

import java.io.IOException;

/**
 * Thrown when the input cannot be read as a molecule in the expected format.
 */
@PublicApi
public class MolFormatException extends IOException {

    /**
     * @param s the detail message
     */
    public MolFormatException(String s) {
        super(s);
    }

    /**
     * @param s the detail message
     * @param cause the cause
     */
    public MolFormatException(String s, Throwable cause) {
        super(s, cause);
    }

    /**
     * @param cause the cause; its message becomes the detail message
     */
    public MolFormatException(Throwable cause) {
        super(cause);
    }
}
