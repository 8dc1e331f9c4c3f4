package beldetia.marvin.io.formats.util;

import beldetia.marvin.io.Encoding;

import java.net.URLDecoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.StringTokenizer;

public final class EncodingUtil {

    public static final int ESC_NL = 1;
    public static final int ESC_COMMA = 2;
    public static final int ESC_CURLY_BRACKET = 4;

    public static final int XML_NAME = 0;
    public static final int XML_TEXT = 1;
    public static final int XML_ATTR = 2;
    private static final String[] XML_NAME_CODES = new String[256];
    private static final String[] XML_ATTR_CODES = new String[256];
    private static final String[] XML_TEXT_CODES = new String[256];
    static {
        int c;
        for (c = 0; c < 256; ++c) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ("!@#$%()[]{}.,:/\\?|-+*^_~= ".indexOf(c) >= 0)) {
                XML_ATTR_CODES[c] = Character.toString((char) c);
            } else {
                XML_ATTR_CODES[c] = "&#" + c + ";";
            }
        }
        XML_TEXT_CODES['&'] = "&amp;";
        XML_TEXT_CODES['<'] = "&lt;";
        XML_TEXT_CODES['>'] = "&gt;";
        XML_TEXT_CODES['\"'] = "&quot;";
        XML_TEXT_CODES['\''] = "&apos;";

        System.arraycopy(XML_ATTR_CODES, 0, XML_NAME_CODES, 0, 256);
        System.arraycopy(XML_ATTR_CODES, 0, XML_TEXT_CODES, 0, 256);
        XML_TEXT_CODES['\n'] = "\n";
    }

    private static String currentEncoding = null;

    public static Encoding getEncoding(byte[] buf, int off, int len) {
        final Encoding encoding = Encoding.recognize(buf, off, len);
        if (encoding != null) {
            currentEncoding = encoding.toString();
            return encoding;
        }
        // the first line of each input file is supposed to be US-ASCII
        String str = new String(buf, off, len, StandardCharsets.US_ASCII);
        String enc = getEncoding(str);
        currentEncoding = enc;
        if (enc != null) {
            currentEncoding = Encoding.forName(enc).toString();
            return Encoding.forName(enc);
        } else {
            return null;
        }
    }

    /**
     *
     * @return the encoding name specified explicitly, or null
     */
    private static String getEncoding(final String str) {
        String s = str.trim();

        if (s.startsWith("<?xml ")) {
            int i = s.indexOf("?>");
            if (i >= 0) {
                s = s.substring(0, i);
                i = s.indexOf("encoding=");
                if (i >= 0) {
                    final StringTokenizer st = new StringTokenizer(s.substring(i + 9), "\"' \t\n\r");
                    if (st.hasMoreTokens()) {
                        final String name = st.nextToken();
                        try {
                            return Encoding.canonicalName(name);
                        } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
                            // cannot canonicalize.
                            return name;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String escape(String text, int opts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\\') {
                if (i < text.length() + 1 || text.charAt(i + 1) == '\\') {
                    if (text.charAt(i) == '\u0000') {
                        continue;
                    }
                }
                sb.append("\\\\");
            } else if ((c == '\n' || c == '\r') && (opts & ESC_NL) != 0) {
                sb.append((c == '\n') ? "\\n" : "\\r");
            } else if ((c == ',') && (opts & ESC_COMMA) != 0) {
                sb.append("\\,");
            } else if ((c == '{' || c == '}') && (opts & ESC_CURLY_BRACKET) != 0) {
                sb.append("\\").append(c);
            } else if (c != (c & 0x7f)) {
                sb.append(escapeUnicode(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String escapeUnicode(char c) {
        if (c == (c & 0x7f)) {
            return String.valueOf(c);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("\\u");
            String s = "000" + Integer.toString(c, 16);
            sb.append(s.substring(s.length() - 4));
            return sb.toString();
        }
    }

    public static String escapeUnicode(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(escapeUnicode(c));
        }
        return sb.toString();
    }

    public static String unescapeUnicode(String value) {
        StringBuilder sb = new StringBuilder();
        loop:
        for (int i = 0; i < value.length(); i++) {
            char c0 = value.charAt(i);
            if (c0 == '\\' && i + 1 < value.length()) {
                char c1 = value.charAt(i + 1);
                if (c1 == 'u' && i + 2 <= value.length() - 4) {
                    String s = value.substring(i + 2, i + 6);
                    try {
                        int hex = Integer.parseInt(s, 16);
                        sb.append((char) hex);
                        i += 5;
                        continue loop;
                    } catch (NumberFormatException e) {
                    }

                }
            }
            sb.append(c0);
        }
        return sb.toString();
    }

    public static String escapeUnicodeControlCharacters(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // tab, line feed, vertical tab, form feed and carriage return are kept as they are
            if (c < 9 || (c >= 14 && c < 32)) {
                sb.append("\\u");
                String s = "000" + Integer.toString(c, 16);
                sb.append(s.substring(s.length() - 4));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String unescape(String text) {
        StringBuilder sb = new StringBuilder();
        loop:
        for (int i = 0; i < text.length(); ++i) {
            char c0 = text.charAt(i);
            if (c0 == '\\' && i + 1 < text.length()) {
                char c1 = text.charAt(i + 1);
                if (c1 == '\\') {
                    sb.append('\\');
                    ++i;
                    continue loop;
                } else if (c1 == 'n') {
                    sb.append('\n');
                    ++i;
                    continue loop;
                } else if (c1 == 'r') {
                    sb.append('\r');
                    ++i;
                    continue loop;
                } else if (c1 == 'u' && i + 2 <= text.length() - 4) {
                    String s = text.substring(i + 2, i + 6);
                    try {
                        int hex = Integer.parseInt(s, 16);
                        sb.append((char) hex);
                        i += 5;
                        continue loop;
                    } catch (NumberFormatException e) {
                    }
                } else if (c1 == ',') {
                    sb.append(',');
                    ++i;
                    continue loop;
                }
            }

            sb.append(c0);
        }
        return sb.toString();
    }

    public static String decodeJs(String s) {
        if (s == null || !s.startsWith("@javascript")) {
            return s;
        } else if (s.startsWith("@javascript-escape-encoded@")) {
            return unescapeJs(s);
        } else if (s.startsWith("@javascript-URI-encoded@")) {
            String ss = s.substring("@javascript-URI-encoded@".length());
            return URLDecoder.decode(ss, StandardCharsets.UTF_8);
        }
        return s;
    }

    /**
     * Decodes the %XX escapes following the javascript-escape prefix.
     *
     * @return the decoded string, or null if an escape is malformed
     */
    private static String unescapeJs(String s) {
        if (s == null || !s.startsWith("@javascript-escape-encoded@")) {
            return s;
        }
        s = s.substring("@javascript-escape-encoded@".length());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c == '%') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    return null;
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isUTF8() {
        if (Encoding.DEFAULT.name().contains("UTF-16")) {
            return false;
        }
        if (Encoding.DEFAULT.name().equals("UTF-8")) {
            return true;
        }
        if ("UTF-8".equals(currentEncoding)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCurrentEncoding() {
        return currentEncoding;
    }
}
