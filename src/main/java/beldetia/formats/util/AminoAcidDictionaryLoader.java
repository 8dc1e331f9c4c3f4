/*
 * Builds a list of amino acid entries from a tab-separated dictionary bundled as a class-path
 * resource, then appends entries from a custom dictionary that is either passed in as a stream or
 * read from a dot file. load drives the work, and readDictionary turns each line into an entry
 * through processLine, dropping the lines it rejects. When both parts have entries, the defaults
 * come first and custom entries follow without merging, so the same code can appear twice.
 */
package beldetia.formats.util;

import beldetia.common.util.DotfileUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

public class AminoAcidDictionaryLoader {
    private static final String DEFAULT_DICT_PATH = "/beldetia/aminoacids.dict";
    private static final String CUSTOM_DICTIONARY_FILENAME = "custom_aminoacids.dict";


    public static List<Entry> load() {
        return load(null);
    }

    public static List<Entry> load(InputStream customDictionary) {
        List<Entry> defaults;
        try (InputStream is = BasicAminoAcidSource.class.getResourceAsStream(DEFAULT_DICT_PATH)) {
            // A missing default resource, or an error while reading it, yields an empty list, and
            // the custom dictionary is then not read at all.
            if (is == null) {
                return List.of();
            }
            defaults = readDictionary(is);
        } catch (IOException e) {
            return List.of();
        }

        List<Entry> custom;
        try {
            // A stream passed in is read but not closed here, so the caller keeps ownership; with
            // none, a missing or unreadable dot file counts as an empty custom dictionary.
            if (customDictionary != null) {
                custom = readDictionary(customDictionary);
            } else {
                try (FileInputStream is = new FileInputStream(DotfileUtil.getDotFile(CUSTOM_DICTIONARY_FILENAME))) {
                    custom = AminoAcidDictionaryLoader.readDictionary(is);
                }
            }
        } catch (IOException exc) {
            custom = List.of();
        }

        if (custom.isEmpty()) {
            return defaults;
        } else {
            ArrayList<Entry> result = new ArrayList<>(defaults.size() + custom.size());
            result.addAll(defaults);
            result.addAll(custom);
            return result;
        }
    }

    private static List<Entry> readDictionary(InputStream input) throws IOException {
        return new BufferedReader(new InputStreamReader(input))
                .lines().map(AminoAcidDictionaryLoader::processLine)
                .filter(Objects::nonNull).toList();
    }

    private static Entry processLine(String line) {
        if (line.startsWith("#")) {
            return null;
        }
        // StringTokenizer skips empty fields between adjacent tabs, and a line needs at least five
        // fields; a shorter line, like a '#' line, yields null and is filtered out.
        StringTokenizer st = new StringTokenizer(line, "\t");
        if (st.countTokens() > 4) {
            String name = st.nextToken();
            String threeLetterCode;
            // The tab-separated line 'molName=Alanine, Ala, A, p1, p2' gives name Alanine, code
            // Ala, letter A and properties [p1, p2]; without the prefix, 'Ala, A, p1, p2, p3' uses
            // Ala as both name and three-letter code.
            if (name.startsWith("molName=")) {
                name = name.substring("molName=".length());
                threeLetterCode = st.nextToken();
            } else {
                threeLetterCode = name;
            }
            String oneLetterCode = st.nextToken();
            ArrayList<String> otherProperties = new ArrayList<>();
            while (st.hasMoreTokens()) {
                otherProperties.add(st.nextToken());
            }

            return new Entry(name, threeLetterCode, oneLetterCode, otherProperties);
        }
        return null;
    }

    public static record Entry(
            String longName,
            String threeLetterCode,
            String oneLetterCode,
            List<String> otherProperties
            ) {

    }
}
