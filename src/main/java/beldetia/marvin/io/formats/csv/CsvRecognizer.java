package beldetia.marvin.io.formats.csv;

import beldetia.common.util.Pair;
import beldetia.formats.recognizer.Recognizer;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Recognizes a CSV table of molecules: a header line of at least two comma-separated columns, one
 * of them a structure column (SMILES, CXSMILES or Structure), and a second line with as many cells.
 */
public class CsvRecognizer extends Recognizer {

    private int columns;

    @Override
    public Pair<Boolean, Collection<String>> tryToRecognize(String line, int lineNumber) {
        if (lineNumber == 1) {
            List<String> cells = CsvImport.split(line);
            columns = cells.size();
            if (columns < 2 || isLastLine() || cells.stream().noneMatch(
                    c -> CsvImport.STRUCTURE_COLUMNS.contains(c.trim().toLowerCase(Locale.ROOT)))) {
                needsMore = false;
                return new Pair<>(false, List.of("csv"));
            }
            return new Pair<>(false, List.of());
        }
        needsMore = false;
        return new Pair<>(CsvImport.split(line).size() == columns, List.of("csv"));
    }
}
