/*
 * Looks up CAS Registry Numbers through PubChem's REST synonym service. getURL exports the
 * molecule as an InChIKey, and get downloads the synonym text. filterCasNumbers keeps the lines
 * that look like CAS numbers as a comma-separated string. When a single number is asked for,
 * earliestCasNumber returns the one with the smallest numeric value.
 */
package beldetia.naming.s2n;

import beldetia.formats.MolExporter;
import beldetia.naming.n2s.CasNumberToStructure;
import beldetia.naming.util.HttpException;
import beldetia.naming.util.HttpUtils;
import beldetia.naming.util.TextUtils;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

class StructureToCasNumber {
    /**
     * One shared HTTP client is set up with both timeouts at 10000.
     */
    private static final HttpUtils http = new HttpUtils().setTimeouts(10000, 10000);

    /**
     * Exports an input structure as a CAS Registry Number using Pubchem's REST API.
     *
     * @param m use this compound
     * @param single get only one CAS Registry Number
     */
    static String get(Molecule m, final boolean single) throws NameExportException {
        String URL = getURL(m);
        String synonyms;
        try {
            synonyms = http.get(URL);
        } catch (HttpException e) {
            // A not-found status becomes NoKnownNameException quoting the structure's SMILES;
            // every other HTTP or I/O failure becomes a general NameExportException.
            if (e.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new NoKnownNameException("There is no known CAS registry number for structure " +
                    S2NUtil.getDictionarySmiles(m), e);
            } else {
                throw new NameExportException("Failure retrieving CAS Registry Number", e);
            }
        } catch (IOException e) {
            throw new NameExportException("Failure retrieving CAS Registry Number", e);
        }
        String casNumbers = filterCasNumbers(synonyms);
        // Synonyms that contain no CAS-shaped line are reported as an error rather than returned
        // as an empty string.
        if (casNumbers.isEmpty()) {
            throw new NameExportException("No CAS Registry Number found for this structure");
        }
        if (single) {
            return earliestCasNumber(casNumbers);
        } else {
            return casNumbers;
        }
    }

    private static String getURL(Molecule m) throws NameExportException {
        String structure;
        try {
            structure = MolExporter.exportToFormat(m, "inchikey:SAbs");
            // Only the text after the first '=' is kept; if there is none, indexOf gives -1 and
            // the whole string is kept.
            structure = structure.substring(structure.indexOf('=') + 1);
        } catch (IOException e) {
            throw new NameExportException(
                "This structure contains special features and cannot be converted to a CAS Registry Number", e);
        }
        return "https://pubchem.ncbi.nlm.nih.gov/rest/pug/compound/inchikey/" +
            TextUtils.URLencode(structure) + "/synonyms/TXT";
    }

    static String filterCasNumbers(String synonyms) {
        StringBuilder res = new StringBuilder();
        for (String name : TextUtils.split(synonyms, '\n')) {
            if (CasNumberToStructure.isCasNumber(name)) {
                if (res.length() > 0) {
                    res.append(',');
                }
                res.append(name);
            }
        }
        return res.toString();
    }

    static String earliestCasNumber(String casNumbers) {
        String[] candidates = TextUtils.split(casNumbers, ',');
        // Candidates are compared as numbers with their dashes removed, so "50-00-0" (50000) comes
        // before "7732-18-5" (7732185).
        return Arrays.stream(candidates)
            .min(Comparator.comparingLong(cas -> Long.parseLong(cas.replace("-", ""))))
            .orElseThrow();
    }
}
