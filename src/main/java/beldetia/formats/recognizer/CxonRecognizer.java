package beldetia.formats.recognizer;

import beldetia.common.util.Pair;
import beldetia.formats.MFileFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CxonRecognizer extends Recognizer {

    /**
     * Lines are concatenated without separators, so "$schema" may appear on a later line than the
     * opening brace. The buffer is reset on line 1.
     */
    private String content = "";

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        if (lineNumber == 1) {
            content = "";
        }
        content += line;
        if (content.trim().startsWith("{") && content.contains("$schema")) {
            needsMore = false;
            return new Pair<>(true, List.of("cxon"));
        }
        // Gives up after ten lines or at the end of input.
        if (isLastLine() || lineNumber >= 10) {
            needsMore = false;
            return new Pair<>(false, List.of("cxon"));
        }
        needsMore = true;
        return new Pair<>(false, new ArrayList<>());
    }

    @Override
    public String guessFormat(String line) {
        if (line.trim().startsWith("{") && line.contains("$schema")) {
            needsMore = false;
            return MFileFormat.CXON.getName();
        }
        return null;
    }
}
