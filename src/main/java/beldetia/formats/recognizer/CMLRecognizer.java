package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Recognizes CML, MDocument, MHead or SVG.
 *
 * <pre>
 * Guess format process:
 * ---------------------
 *
 * In case of XML header, test the next line for CML, MRV and SVG in the given order.
 * If an XML header was not given, test the first line for the above.
 *
 * If the right format is at hand, then after a short test on the following line everything
 * is OK. Remove all other possible matching format names and don't wait for more lines.
 *
 * Basic guess: CML, MRV, SVG. Refine this order later.
 * </pre>
 */
public class CMLRecognizer extends Recognizer {

    private static final int XMLDECL = 0;
    private static final int CML_LINE = 1;
    private static final int MRV_LINE = 2;
    private static final int SVG_TAG = 3;

    /**
     * Set when a CML-level tag is seen before the last line. Any later line that matches no tag
     * then confirms cml instead of ruling it out.
     */
    private boolean isCML = false;

    /**
     * Set while inside an XML comment that was opened on an earlier line and not yet closed.
     */
    private boolean inComment = false;

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        // Lines inside a comment opened on an earlier line are handed to the base class until
        // it is closed.
        if (inComment) {
            if (!line.contains("-->")) {
                return super.tryToRecognize(line, lineNumber);
            }
            inComment = false;
            line = removeCommentPart(line);
            if (line.trim().isEmpty()) {
                return super.tryToRecognize(line, lineNumber);
            }
        }
        // Blank lines and whole-line comments are handed to the base class, except on the last
        // line.
        if ((line.trim().isEmpty() || isComment(line.trim())) && !isLastLine()) {
            return super.tryToRecognize(line, lineNumber);
        }
        // A leading comment is cut off through the first "-->" so the tag after it can be
        // evaluated.
        if (partialComment(line)) {
            if (!line.contains("-->")) {
                inComment = true;
                return super.tryToRecognize(line, lineNumber);
            }
            line = removeCommentPart(line);
        }
        List<String> formatNamesToRemove = new ArrayList<>();
        int xlev = evaluateCmlHeader(line);
        if (xlev == XMLDECL) {
            // A bare XML declaration keeps cml, mrv and svg open only on line 1 with more lines to
            // come. Otherwise all three are ruled out.
            if (isLastLine() || lineNumber != 1) {
                formatNamesToRemove.add("cml");
                formatNamesToRemove.add("mrv");
                formatNamesToRemove.add("svg");
                needsMore = false;
            }
        } else if (xlev == CML_LINE) {
            // On the last line a CML tag means cml. Earlier, mrv stays a candidate as well and
            // reading continues.
            if (isLastLine()) {
                return new Pair<Boolean, Collection<String>>(true, Arrays.asList("cml"));
            } else {
                isCML = true;
                return new Pair<Boolean, Collection<String>>(true, Arrays.asList("cml", "mrv"));
            }
        } else if (xlev == MRV_LINE) {
            needsMore = false;
            return new Pair<Boolean, Collection<String>>(true, Arrays.asList("mrv"));
        } else if (xlev == SVG_TAG) {
            needsMore = false;
            return new Pair<Boolean, Collection<String>>(true, Arrays.asList("svg"));
        } else {
            // Once a CML tag has been seen, any unrecognised line confirms cml.
            if (isCML) {
                needsMore = false;
                return new Pair<Boolean, Collection<String>>(true, Arrays.asList("cml"));
            }
            formatNamesToRemove.add("cml");
            formatNamesToRemove.add("mrv");
            formatNamesToRemove.add("svg");
            needsMore = false;
        }

        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }

    private String removeCommentPart(String line) {
        return line.substring(line.indexOf("-->") + 3);
    }

    /**
     * Matches XML comment starting at the beginning of the line, must not be terminated at
     * the end of the line. No nesting comment is allowed.
     */
    private boolean partialComment(String line) {
        return line.startsWith("<!--");
    }

    /**
     * Matches a full XML comment line, starts at the beginning after the white
     * spaces, and terminated at the end of the line.
     */
    private boolean isComment(String line) {
        return line.startsWith("<!--") && line.endsWith("-->");
    }

    /**
     * Evaluates the XML header and some more <= 3rd level tags.
     */
    private int evaluateCmlHeader(String line) {
        // Each check that matches strips text through the next '>' so the following check sees
        // what comes after it on the same line. The level of the last matching check wins, and -1
        // means none matched.
        String s = line.toLowerCase().trim();
        StringBuilder sb = new StringBuilder(s);
        int xmlLevel = -1;

        if (RecognizerUtil.isXMLHeaderLine(sb.toString())) {
            xmlLevel = XMLDECL;
            int x = sb.indexOf(">");
            if (x > -1) {
                sb.delete(0, x + 1);
            }
        }

        if (isCmlLine(sb.toString())) {
            xmlLevel = CML_LINE;
            int x = sb.indexOf(">");
            if (x > -1) {
                sb.delete(0, x + 1);
            }
        }

        if (isMrvLine(sb.toString())) {
            xmlLevel = MRV_LINE;
            int x = sb.indexOf(">");
            if (x > -1) {
                sb.delete(0, x + 1);
            }
        }

        if (isSvgLine(sb.toString())) {
            xmlLevel = SVG_TAG;
            int x = sb.indexOf(">");
            if (x > -1) {
                sb.delete(0, x + 1);
            }
        }

        return xmlLevel;
    }

    private static boolean isCmlLine(String line) {
        String s = line.trim().toLowerCase();
        // Only the listed tags followed by '>' or a space count, so "<cmlx" does not match.
        return s.startsWith("<cml>") || s.startsWith("<cml ")
                || s.startsWith("<molecule>") || s.startsWith("<molecule ")
                || s.startsWith("<reaction>") || s.startsWith("<reaction ");
    }

    private static boolean isMrvLine(String line) {
        String s = line.trim().toLowerCase();
        // The self-closing "<mdocument/>" is also accepted.
        return s.startsWith("<mhead>") || s.startsWith("<mhead ")
                || s.startsWith("<mdocument>") || s.startsWith("<mdocument ")
                || s.startsWith("<mdocument/>");
    }

    private static boolean isSvgLine(String line) {
        String s = line.trim().toLowerCase();
        // Any tag name beginning with "svg" matches, including longer names.
        return s.startsWith("<svg");

    }

}
