package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.Collection;
import java.util.Collections;

/**
 * Base of the line-based format recognizers. {@link RecognitionSubsystem} feeds the first lines of
 * an input to each recognizer, one at a time, while {@link #needsMore()} is true.
 * <p>
 * The verdict on a line is a pair: {@code (true, names)} confirms the named formats, {@code (false,
 * names)} rules the named formats out.
 */
public abstract class Recognizer {

    /**
     * Set to false by a recognizer that has seen enough lines to decide.
     */
    protected boolean needsMore = true;

    private boolean lastLine = false;

    /**
     * Judges one line. The base implementation gives no verdict.
     * @param line the line without its line ending
     * @param lineNumber the number of the line, the first being 1
     * @return the verdict on the line
     */
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        return new Pair<Boolean, Collection<String>>(false, Collections.emptyList());
    }

    /**
     * Guesses the format of a single line on its own.
     * @param line the line
     * @return a format name, or null if this recognizer has no guess
     */
    public String guessFormat(String line) {
        return null;
    }

    /**
     * @return true if the recognizer wants to see more lines
     */
    public boolean needsMore() {
        return needsMore;
    }

    /**
     * @return true while the line being judged is the last line of the input
     */
    public boolean isLastLine() {
        return lastLine;
    }

    void setLastLine(boolean lastLine) {
        this.lastLine = lastLine;
    }
}
