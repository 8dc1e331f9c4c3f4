/*
 * Deprecated public wrapper for abbreviation-group recognition. It grades each line with the
 * internal testLine as NO, CAN_BE or SURE. tryToRecognize then reports, drops or keeps waiting for
 * "abbrevgroup". It keeps waiting only when the grade is CAN_BE and lineNumber is below 2.
 * guessFormat accepts any line that is not NO.
 */
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * @deprecated Intended for Beldetia internal use only.
 */
@PublicApi
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class AbbrevGroupRecognizer extends Recognizer {

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final int NO = 0, CAN_BE = 1, SURE = 2;


    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        List<String> formatNamesToRemove = new ArrayList<>();
        int r = testLine(line);
        if (r == NO) {
            formatNamesToRemove.add("abbrevgroup");
            needsMore = false;
        } else if (r == SURE) {
            needsMore = false;
            return new Pair(true, Arrays.asList("abbrevgroup"));
        } else {
            needsMore = lineNumber < 2;
        }

        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static int testLine(String line) {
        return AbbrevGroupRecognizerInternal.testLine(line);
    }

    @Override
    public String guessFormat(String line) {
        if (testLine(line) != NO) {
            return "abbrevgroup";
        }
        return null;
    }

}
