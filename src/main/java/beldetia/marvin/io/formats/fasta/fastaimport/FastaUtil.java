/*
 * Parses FASTA definition lines and raw sequence text. readDefLine tries an ordered table of
 * database identifier patterns, each optionally preceded by a gi number, and the first match sets
 * the database name, sequence format and named fields in a property map. A header that matches
 * none of them keeps only its gi number and an identifier. preprocess reduces a stream to one
 * string of uppercase letters.
 */
package beldetia.marvin.io.formats.fasta.fastaimport;

import beldetia.formats.MolInputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastaUtil {

    public enum Format {
        DNA, RNA, PEPTIDE, UNSPECIFIED;
    }

    /**
     * Result of readDefLine: format stays UNSPECIFIED unless a database pattern matches, and
     * properties always holds the header text after its first character.
     */
    public static class FastaHeaderInfo {
        public Format format = Format.UNSPECIFIED;
        public Map<String, String> properties = new HashMap<String, String>();
    }

    public static FastaHeaderInfo readDefLine(String defline) {

        // Each row holds the database name, the pattern that follows the gi prefix, and
        // semicolon-separated names for its capture groups in order; formats below is indexed in
        // parallel with these rows.
        String[][] databaseIdentifiers = { { "GenBank", "gb\\|(.*)\\|(.*)", "accession;locus" }, { "EMBL Data Library", "emb\\|(.*)\\|(.*)", "accession;locus" },
                { "DDBJ", "dbj\\|(.*)\\|(.*)", "accession;locus" }, { "NBRF PIR", "pir\\|\\|(.*)", "entry" }, { "Protein Research Foundation", "prf\\|\\|(.*)", "name" },
                { "SWISS-PROT", "sp\\|(.*)\\|(.*)", "accession;entry name" }, { "Brookhaven Protein Data Bank", "pdb\\|(.*)\\|(.*)", "entry;chain" },
                { "Patents", "pat\\|(.*)\\|(.*)", "country;number" }, { "GenInfo Backbone Id", "bbs\\|(.*)", "number" }, { "General database identifier", "gnl\\|(.*)\\|(.*)", "database;identifier" },
                { "NCBI Reference Sequence", "ref\\|(.*)\\|(.*)", "accession;locus" }, { "Local Sequence identifier", "lcl\\|(.*)", "identifier" } };

        Format[] formats = { Format.DNA, Format.DNA, Format.DNA, Format.UNSPECIFIED, Format.PEPTIDE, Format.PEPTIDE, Format.PEPTIDE, Format.UNSPECIFIED, Format.DNA,
                Format.UNSPECIFIED, Format.DNA, Format.UNSPECIFIED };

        String giPrefix = "(gi\\|(\\d*)\\|)?";
        int prefixCaptureGroups = 2;

        FastaHeaderInfo info = new FastaHeaderInfo();

        // defline needs at least one character; its first character is dropped here, and find(1)
        // below also starts searching at index 1.
        info.properties.put("FASTA header", defline.substring(1));

        for (int i = 0; i < databaseIdentifiers.length; i++) {
            String[] databaseId = databaseIdentifiers[i];

            String regex = giPrefix + databaseId[1];

            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(defline);

            // find is unanchored, so the tag may occur anywhere after index 1, and greedy groups
            // split at the last bar: for gb|A|B|C the accession is A|B and the locus is C.
            if (matcher.find(1)) {
                if (matcher.group(prefixCaptureGroups) != null) {
                    info.properties.put("gi number", matcher.group(prefixCaptureGroups));
                }
                info.properties.put("Database name", databaseId[0]);
                info.format = formats[i];

                String[] fields = databaseId[2].split(";");

                // The two prefix groups come first, so for gb groupCount is 4 and the loop fills
                // accession from group 3 and locus from group 4.
                for (int j = 0; j < matcher.groupCount() - prefixCaptureGroups; j++) {
                    info.properties.put(fields[j], matcher.group(j + prefixCaptureGroups + 1));
                }

                return info;
            }
        }

        String regex = giPrefix + "(.*)";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(defline);

        if (matcher.find(1)) {
            if (matcher.group(prefixCaptureGroups) != null) {
                info.properties.put("gi number", matcher.group(prefixCaptureGroups) );
            }
            info.properties.put("identifier", matcher.group(prefixCaptureGroups + 1) );
        }

        return info;
    }

    /**
     * Every line is uppercased with the root locale and stripped of everything except the letters
     * A to Z other than J, including digits, spaces, gaps and stops. The results are joined
     * without separators, so an empty stream gives an empty string.
     */
    public static String preprocess(MolInputStream inputStream) throws IOException {
        String line = null;
        StringBuilder input = new StringBuilder();

        while ((line = inputStream.readLine()) != null) {
            String upper = line.toUpperCase(Locale.ROOT);

            String sequence = upper.replaceAll("[^ABCDEFGHIKLMNOPQRSTUVWXYZ]", "");
            input.append(sequence);
        }

        return input.toString();
    }
}
