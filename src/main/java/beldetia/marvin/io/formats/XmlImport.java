package beldetia.marvin.io.formats;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.PositionedInputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line-based reader of XML tags for the XML record readers (CML, MRV). It walks the input tag by
 * tag, remembering the current tag (name without namespace prefix, attributes, whether it closes or
 * is self-closing, where it starts), and can hand the text it consumed to a grabbing buffer.
 * Comments, doctype and processing instructions are stepped over; the XML declaration is kept as
 * the grabbed header. Self-closing tags count as closing tags too ({@link #isTagSingle()} tells
 * them apart).
 */
public class XmlImport {

    private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    /** The input; set by {@link #initImport(MolInputStream)}. */
    protected PositionedInputStream inputStream;

    /** Set by subclasses for inputs whose attribute values use the older escaping. */
    protected boolean complexEncoding = false;

    /** The line being scanned, or null when the next line must be read. */
    private String line = null;
    /** Scan position in {@link #line}. */
    private int pos = 0;
    /** File position of the start of {@link #line}. */
    private long lineStart = 0;
    /** File position of the input after {@link #line} was read. */
    private long lineEnd = -1;

    private String grabbedHeader = null;
    private String tagName = null;
    private boolean tagClosing = false;
    private boolean tagSingle = false;
    private final Map<String, String> tagProperties = new HashMap<>();
    private long tagFilePos = 0;
    private int tagColumn = 0;
    private String tagLine = null;

    /**
     * Starts reading from a stream.
     * @param mis the input
     */
    protected void initImport(MolInputStream mis) {
        inputStream = mis;
        line = null;
        pos = 0;
    }

    /**
     * Reads the next line of the input; subclasses may rewrite lines here.
     * @return the line without its line end, or null at the end of the input
     */
    protected String readLine() throws IOException {
        return inputStream == null ? null : inputStream.readLine();
    }

    /** Makes a line current; false at the end of the input. */
    private boolean nextLine(StringBuilder grab) throws IOException {
        if (line != null && grab != null) {
            grab.append(line, pos, line.length()).append('\n');
        }
        long start = inputStream == null ? 0 : inputStream.getFilePointer();
        String l = readLine();
        if (l == null) {
            line = null;
            return false;
        }
        line = l;
        pos = 0;
        lineStart = start;
        lineEnd = inputStream.getFilePointer();
        return true;
    }

    /** Drops the scanned line when the input was moved under it (a seek on the stream). */
    private void checkPosition() {
        if (line != null && inputStream != null && inputStream.getFilePointer() != lineEnd) {
            line = null;
        }
    }

    /**
     * Reads up to and including the next element tag.
     * @param grab receives the consumed text, or null
     * @return the tag name without namespace prefix, or null at the end of the input
     * @throws MolFormatException if a tag is not closed before the end of the input
     */
    protected String readNextTag(StringBuilder grab) throws IOException {
        checkPosition();
        while (true) {
            if (line == null && !nextLine(null)) {
                return null;
            }
            int lt = line.indexOf('<', pos);
            if (lt < 0) {
                if (!nextLine(grab)) {
                    return null;
                }
                continue;
            }
            if (grab != null) {
                grab.append(line, pos, lt);
            }
            int startCol = lt;
            String startLine = line;
            long startPos = lineStart + lt;
            pos = lt;
            String end = line.startsWith("<!--", lt) ? "-->" : line.startsWith("<?", lt) ? "?>"
                    : line.startsWith("<![CDATA[", lt) ? "]]>" : ">";
            StringBuilder tag = new StringBuilder();
            int gt;
            while ((gt = line.indexOf(end, pos)) < 0) {
                tag.append(line, pos, line.length()).append('\n');
                if (grab != null) {
                    grab.append(line, pos, line.length()).append('\n');
                }
                if (!nextLine(null)) {
                    throw new MolFormatException("Unclosed XML tag at end of input");
                }
            }
            int tagEnd = gt + end.length();
            tag.append(line, pos, tagEnd);
            if (grab != null) {
                grab.append(line, pos, tagEnd);
            }
            pos = tagEnd;
            String t = tag.toString();
            if (t.startsWith("<?xml") && grabbedHeader == null) {
                grabbedHeader = t;
                continue;
            }
            if (t.startsWith("<?") || t.startsWith("<!")) {
                continue;
            }
            setTag(t, startLine, startCol, startPos);
            if (tagClosing) {
                // an element ends here: its position is the one after the tag
                tagFilePos = lineStart + tagEnd;
            }
            return tagName;
        }
    }

    private void setTag(String t, String startLine, int col, long filePos) {
        tagLine = startLine;
        tagColumn = col;
        tagFilePos = filePos;
        tagClosing = t.startsWith("</");
        tagSingle = t.endsWith("/>");
        int i = tagClosing ? 2 : 1;
        int j = i;
        while (j < t.length() && !Character.isWhitespace(t.charAt(j)) && t.charAt(j) != '/' && t.charAt(j) != '>') {
            j++;
        }
        String name = t.substring(i, j);
        int colon = name.indexOf(':');
        tagName = colon >= 0 ? name.substring(colon + 1) : name;
        tagClosing |= tagSingle;
        tagProperties.clear();
        Matcher m = ATTRIBUTE.matcher(t.substring(j));
        while (m.find()) {
            String key = m.group(1);
            String value = decode(m.group(3) != null ? m.group(3) : m.group(4));
            tagProperties.put(key, value);
            int c = key.indexOf(':');
            if (c >= 0) {
                tagProperties.putIfAbsent(key.substring(c + 1), value);
            }
        }
    }

    /**
     * Reads the next tag and hands out the rest of its line.
     * @param grab receives the consumed text, or null
     * @param restLine receives the text after the tag on its line, or null
     * @return the tag name, or null at the end of the input
     */
    protected String readTillNextTag(StringBuilder grab, StringBuilder restLine) throws IOException {
        String t = readNextTag(grab);
        if (t != null && restLine != null && line != null) {
            restLine.append(line, pos, line.length());
        }
        return t;
    }

    /**
     * Reads past the element whose start tag is current, up to its matching end tag. Nothing is
     * read for a self-closing tag.
     * @param name the element name
     * @param grab receives the consumed text, or null
     * @throws MolFormatException if the input ends inside the element
     */
    protected void skipTag(String name, StringBuilder grab) throws IOException {
        if (tagSingle || tagClosing) {
            return;
        }
        int level = 1;
        String t;
        while ((t = readNextTag(grab)) != null) {
            if (t.equalsIgnoreCase(name) && !tagSingle) {
                level += tagClosing ? -1 : 1;
                if (level == 0) {
                    return;
                }
            }
        }
        throw new MolFormatException("Missing </" + name + "> at end of input");
    }

    /**
     * Reads the character data after the current tag, up to the next tag (which stays unread).
     * @param grab receives the consumed text, or null
     * @return the trimmed text with entities decoded; empty if a tag follows at once
     */
    protected String readData(StringBuilder grab) throws IOException {
        checkPosition();
        StringBuilder sb = new StringBuilder();
        while (line != null || nextLine(grab)) {
            int lt = line.indexOf('<', pos);
            if (lt >= 0) {
                sb.append(line, pos, lt);
                if (grab != null) {
                    grab.append(line, pos, lt);
                }
                pos = lt;
                break;
            }
            sb.append(line, pos, line.length()).append('\n');
            if (!nextLine(grab)) {
                break;
            }
        }
        return decode(sb.toString().trim());
    }

    /** Puts the current line back into the input, to be read again from its start. */
    protected void putBackLine() throws IOException {
        inputStream.putBackLine();
        line = null;
    }

    /**
     * Puts the current line back into the input from a column on.
     * @param col the first column to read again
     */
    protected void putBackLine(int col) throws IOException {
        inputStream.putBackLine(col);
        line = null;
    }

    /** @return true if the current tag is an end tag or self-closing */
    protected boolean isTagClosing() {
        return tagClosing;
    }

    /** @return true if the current tag is self-closing */
    protected boolean isTagSingle() {
        return tagSingle;
    }

    /**
     * @param name the attribute name (with or without namespace prefix)
     * @return the attribute value of the current tag, or null
     */
    protected String getTagProperty(String name) {
        return tagProperties.get(name);
    }

    /**
     * @param name the attribute name
     * @return the attribute value as an integer, or null if missing or not a number
     */
    protected Integer getTagPropertyAsInteger(String name) {
        String v = tagProperties.get(name);
        try {
            return v == null ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the file position of the current tag: where a start tag begins, or after an end tag
     *         or a self-closing tag, so that an element spans from the one to the other
     */
    protected long getCurrentTagFilePos() {
        return tagFilePos;
    }

    /** @return the column of the start of the current tag in {@link #getCurrentLine()} */
    protected int getCurrentTagColumn() {
        return tagColumn;
    }

    /** @return the line in which the current tag starts */
    protected String getCurrentLine() {
        return tagLine;
    }

    /** @return the XML declaration read so far, or null */
    protected String getGrabbedHeader() {
        return grabbedHeader;
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
