package beldetia.jep;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A functional group: a named query structure that becomes a constant of the evaluator.
 * <p>
 * A functional groups file has one group per line, fields separated by white space:
 * the query as (CX)SMARTS, the identifier, and optionally the R-group representation used for
 * display. Empty lines and lines starting with {@code #} are skipped.
 *
 * @param identifier the constant name
 * @param rgroupRepresentation the R-group representation; empty if the line gives none
 * @param query the query structure
 */
public record FunctionalGroup(String identifier, String rgroupRepresentation, Molecule query) {

    /**
     * Reads a functional groups file.
     *
     * @param is the file; null when a functional groups resource is missing
     * @return the groups in file order
     * @throws IOException if the stream cannot be read
     * @throws JepException if there is no stream or a line cannot be read as a group
     */
    public static List<FunctionalGroup> parse(InputStream is) throws IOException, JepException {
        if (is == null) {
            throw new JepException("Functional groups file not found.");
        }
        final List<FunctionalGroup> groups = new ArrayList<>();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            ++lineNumber;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            final String[] fields = line.split("\\s+");
            if (fields.length < 2) {
                throw new JepException("Functional group without identifier at line " + lineNumber + ": " + line);
            }
            final Molecule query;
            try {
                query = MolImporter.importMol(fields[0], "smarts");
            } catch (IOException e) {
                throw new JepException("Invalid functional group query at line " + lineNumber + ": " + fields[0], e);
            }
            groups.add(new FunctionalGroup(fields[1], fields.length > 2 ? fields[2] : "", query));
        }
        return groups;
    }
}
