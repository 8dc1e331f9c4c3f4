/*
 * Decides line by line whether input is a peptide in one-letter or three-letter amino-acid code,
 * using the tests in PeptideRecognizerInternal. Each call either accepts "peptide:3" and clears
 * the inherited needsMore flag, rejects and clears it, or returns a negative result that leaves
 * the flag unchanged so later lines can decide. guessFormat gives a one-line guess, trying
 * three-letter first.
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
public class PeptideRecognizer extends Recognizer {

    @Override
    public Pair<Boolean,Collection<String>> tryToRecognize(String line, int lineNumber) {
        if (lineNumber > 5) {
            needsMore = false;
        }

        if (line == null || line.trim().equals("")) {
            return super.tryToRecognize(line,lineNumber);
        }

        // Only the InChIKey shape is checked, not its characters; such a line is rejected for all
        // three names at once.
        if (isInchiKey(line)) {
            needsMore = false;
            return new Pair<>(false, Arrays.asList("peptide", "peptide:1", "peptide:3"));
        }

        if (canBe3LetterPeptide(line)) {
            // Three-letter lines shorter than six characters are accepted only on the last line;
            // before that the decision stays open, and "peptide:1" is listed only when the line
            // also fails the one-letter test.
            if (line.length() < 6 && !isLastLine()) {
                // Even if canBe3LetterPeptide, it could be a short 1LetterPeptide.
                if (!canBe1LetterPeptide(line)) {
                    return new Pair<>(false, Arrays.asList("peptide", "peptide:1"));
                } else {
                    return new Pair<>(false, Arrays.asList("peptide"));
                }
            }

            needsMore = false;
            return new Pair<>(true, Arrays.asList("peptide:3"));
        }

        if (canBe1LetterPeptide(line)) {
            return new Pair<>(false, Arrays.asList("peptide", "peptide:3"));
        }

        needsMore = false;
        return new Pair<>(false, Arrays.asList("peptide", "peptide:1", "peptide:3"));
    }

    private boolean isInchiKey(String line) {
        return line.length()==27 && line.charAt(14)=='-' && line.charAt(25)=='-';
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static boolean canBe1LetterPeptide(String s) {
        return PeptideRecognizerInternal.canBe1LetterPeptide(s);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static String guessPeptideFormat(String header) {
        return PeptideRecognizerInternal.guessPeptideFormat(header);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static boolean canBe3LetterPeptide(String s) {
        return PeptideRecognizerInternal.canBe3LetterPeptide(s);
    }

    @Override
    public String guessFormat(String line) {
        if (canBe3LetterPeptide(line)) {
            return "peptide:3";
        }
        if (canBe1LetterPeptide(line)) {
            return "peptide:1";
        }
        return null;
    }
}
