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
public class CubeRecognizer extends XYZRecognizer {
    /**
     * Lines 3 to 6 must pass isCubeLine with count 3, and line 7 with count 4. Line 7 always
     * decides, and input ending before line 7 rules cube out.
     */
    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        List<String> formatNamesToRemove = new ArrayList<>();
        if (isLastLine() && lineNumber<7) {
            needsMore = false;
            formatNamesToRemove.add("cube");
        }
        if (lineNumber >= 3) {
            if (lineNumber >= 3 && lineNumber < 7) {
                if (!isCubeLine(line, 3)) {
                    needsMore = false;
                    formatNamesToRemove.add("cube");
                }
            } else if (lineNumber == 7) {
                needsMore = false;
                if (isCubeLine(line, 4)) {
                    return new Pair<Boolean, Collection<String>>(true, Arrays.asList("cube"));
                } else {
                    formatNamesToRemove.add("cube");
                }
            }
        }
        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }

    /**
     * Delegates to CubeRecognizerInternal, so both classes test lines the same way.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static boolean isCubeLine(String line, int count) {
        return CubeRecognizerInternal.isCubeLine(line, count);
    }
}
