package beldetia.marvin.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A character encoding as {@link PositionedInputStream} reads it: a charset, the number of bytes
 * a line-scanning word takes (2 for UTF-16, 1 otherwise) and the byte order of those words.
 */
public final class Encoding {

    /** The default encoding of the platform. */
    public static final Encoding DEFAULT = new Encoding(Charset.defaultCharset());

    private final Charset charset;
    private final int wordLength;
    private final ByteOrder order;

    private Encoding(Charset charset) {
        this.charset = charset;
        String n = charset.name();
        if (n.startsWith("UTF-16")) {
            wordLength = 2;
            order = n.equals("UTF-16LE") ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        } else {
            wordLength = 1;
            order = null;
        }
    }

    /**
     * @param name a charset name or alias, or null
     * @return the encoding, or null if name is null
     * @throws java.nio.charset.IllegalCharsetNameException if the name is illegal
     * @throws java.nio.charset.UnsupportedCharsetException if the charset is not supported
     */
    public static Encoding forName(String name) {
        return name == null ? null : new Encoding(Charset.forName(name));
    }

    /**
     * @param name a charset name or alias
     * @return the canonical name of the charset, e.g. "UTF-8" for "utf8"
     */
    public static String canonicalName(String name) {
        return Charset.forName(name).name();
    }

    /**
     * Recognizes an encoding from its byte order mark, or from the zero bytes of UTF-16 text
     * that starts with ASCII characters.
     * @return the encoding, or null if the bytes tell nothing
     */
    public static Encoding recognize(byte[] buf, int off, int len) {
        if (len >= 3 && (buf[off] & 0xff) == 0xef && (buf[off + 1] & 0xff) == 0xbb
                && (buf[off + 2] & 0xff) == 0xbf) {
            return forName("UTF-8");
        }
        if (len >= 2) {
            int b0 = buf[off] & 0xff;
            int b1 = buf[off + 1] & 0xff;
            if (b0 == 0xfe && b1 == 0xff) {
                return forName("UTF-16BE");
            }
            if (b0 == 0xff && b1 == 0xfe) {
                return forName("UTF-16LE");
            }
            if (len >= 4 && b0 == 0 && b1 != 0 && buf[off + 2] == 0 && buf[off + 3] != 0) {
                return forName("UTF-16BE");
            }
            if (len >= 4 && b0 != 0 && b1 == 0 && buf[off + 2] != 0 && buf[off + 3] == 0) {
                return forName("UTF-16LE");
            }
        }
        return null;
    }

    /**
     * @return the canonical charset name
     */
    public String name() {
        return charset.name();
    }

    /**
     * @return the number of bytes of one scanned word: 2 for UTF-16, 1 otherwise
     */
    public int wordLength() {
        return wordLength;
    }

    /**
     * @return the byte order of two-byte words, or null for one-byte encodings
     */
    public ByteOrder order() {
        return order;
    }

    /**
     * Decodes bytes with this encoding.
     * @throws UnsupportedEncodingException never for a supported charset; declared for callers
     */
    public String convert(byte[] b, int off, int len) throws UnsupportedEncodingException {
        return new String(b, off, len, charset);
    }

    @Override
    public String toString() {
        return charset.name();
    }
}
