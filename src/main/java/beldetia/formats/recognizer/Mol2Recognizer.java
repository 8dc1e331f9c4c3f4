/*
 * Recognizes Mol2 when a line starts with "@<TRIPOS>MOLECULE" in any case, and then stops. Lines
 * starting with '#' and blank lines pass without a verdict. Any other line removes "mol2" and
 * stops.
 */
package beldetia.formats.recognizer;

import beldetia.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Mol2Recognizer extends Recognizer {

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        List<String> formatNamesToRemove = new ArrayList<>();
        int l = line.length();
        if (l < 17 || !line.substring(0, 17).equalsIgnoreCase("@<tripos>molecule")) {
            if (!line.startsWith("#") && line.trim().length() != 0) {
                formatNamesToRemove.add("mol2");
                needsMore = false;
            }
        } else {
            needsMore = false;
            return new Pair<Boolean, Collection<String>>(true, Arrays.asList("mol2"));
        }
        return new Pair<Boolean, Collection<String>>(false, formatNamesToRemove);
    }
}
