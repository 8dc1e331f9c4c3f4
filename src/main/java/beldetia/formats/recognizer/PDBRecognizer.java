/*
 * Recognizes PDB text one line at a time: PDBRecognizerInternal scores each line as NO, CAN_BE or
 * SURE, and tryToRecognize turns that score into a verdict on "pdb", clearing the inherited
 * needsMore flag once it has decided. The static testLine and testRecord only forward to that
 * class, whose constants carry the same three values.
 */
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Arrays;
import java.util.Collection;

@PublicApi
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class PDBRecognizer extends Recognizer {

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final int NO = 0;
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final int CAN_BE = 1;
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final int SURE = 2;

    @Override
    public Pair<Boolean,Collection<String>> tryToRecognize(String line, int lineNumber) {
        int r = testLine(line);
        // A CAN_BE line counts only from lineNumber 2 on, so a delimited "HEADER" line at
        // lineNumber 1 falls through to the superclass undecided.
        if (r==SURE || (r==CAN_BE && lineNumber>=2)) {
            needsMore = false;
            return new Pair<>(true, Arrays.asList("pdb"));
        }

        // A single NO line gives a negative verdict and clears needsMore.
        if (r==NO) {
            needsMore = false;
            return new Pair<>(false, Arrays.asList("pdb"));
        }

        return super.tryToRecognize(line, lineNumber);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static int testLine(String line) {
        return PDBRecognizerInternal.testLine(line);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static int testRecord(String recName) {
        return PDBRecognizerInternal.testRecord(recName);
    }

}
