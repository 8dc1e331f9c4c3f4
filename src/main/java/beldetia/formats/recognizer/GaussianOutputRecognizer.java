package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.Collection;
import java.util.List;

/**
 * Recognizes Gaussian output (log) files: Gaussian names itself on one of the first lines
 * ("Entering Gaussian System" or its copyright line).
 */
public class GaussianOutputRecognizer extends Recognizer {

    private static final int MAX_LINES = 10;

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        if (line.contains("Entering Gaussian System") || line.contains("Gaussian, Inc.")) {
            needsMore = false;
            return new Pair<>(true, List.of("gout"));
        }
        if (lineNumber >= MAX_LINES || isLastLine()) {
            needsMore = false;
            return new Pair<>(false, List.of("gout"));
        }
        return new Pair<>(false, List.of());
    }
}
