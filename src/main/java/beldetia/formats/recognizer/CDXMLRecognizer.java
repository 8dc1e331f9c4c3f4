/*
 * Recognizes CDXML by looking for "<cdxml", case-insensitively, anywhere in a line; a hit reports
 * the format and stops. A null line returns an empty, unrecognized result. Before the last line it
 * asks for more without removing anything. Only the last line, with no hit, returns the CDXML name
 * for removal.
 */
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;
import beldetia.formats.MFileFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Checks for a string: "&lt;cdxml"
 */
public class CDXMLRecognizer extends Recognizer {

    static final String CDXML = MFileFormat.CDXML.getName();

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {

        if (line == null) {
            return new Pair<>(false, Collections.emptyList());
        }
        final String l = line.trim().toLowerCase();
        if (l.startsWith("<cdxml") || l.contains("<cdxml")) {
            needsMore = false;
            return new Pair<>(true, List.of(CDXML));
        }
        if (!isLastLine()) {
            needsMore = true;
            return new Pair<>(false, Collections.emptyList());
        }

        return new Pair<>(false, List.of(CDXML));
    }
}
