/*
 * Maps names to term molecules using dictionary files of tab-separated lines. A name found as a
 * key gives an empty molecule that carries the mapped value as its name. A name that is only a
 * leading part of some multi-word key, cut at a space, raises NamePrefixException, and any other
 * name gives null. The last instance built is kept in a static field and reused while the same
 * path string is requested; a different path replaces it.
 */
package beldetia.naming.n2s;

import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.NamePrefixException;
import beldetia.naming.util.NamingIoUtils;
import beldetia.naming.util.TextUtils;
import beldetia.struc.Molecule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Uses lists to map names to structures.
 */
public class TermDictionaryConverter implements NameConverter {

    private static TermDictionaryConverter cache;

    /**
     * A semicolon-separated list of dictionary files, also used as the cache key.
     */
    private final String path;

    /**
     * Keys are standardized terms; values are the text stored as the resulting molecule's name.
     */
    private final Map<String, String> terms;

    /**
     * Every leading part of a key that ends just before one of its spaces.
     */
    private final Set<String> prefixes;

    private TermDictionaryConverter(String termDictionaryPath) {
        this.path = termDictionaryPath;
        try {
            this.terms = load(path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.prefixes = loadPrefixes(terms.keySet());
    }

    public static TermDictionaryConverter get(String termDictionaryPath) {
        if (termDictionaryPath == null) {
            throw new NullPointerException();
        }
        if (cache != null && termDictionaryPath.equals(cache.path)) {
            return cache;
        }
        return cache = new TermDictionaryConverter(termDictionaryPath);
    }

    private static Map<String, String> load(String paths) throws IOException {
        Map<String, String> res = new HashMap<>(1024);
        // Files are read in order, so a later file overwrites an earlier entry with the same
        // standardized key.
        for (String path : TextUtils.split(paths, ';')) {
            load(path, res);
        }
        return res;
    }

    private static void load(String path, Map<String, String> res) throws IOException {
        File file = new File(path);
        NamingIoUtils.forEachLine(file, Charset.defaultCharset(), line -> {
            String[] cols = TextUtils.split(line, '\t');
            String value;
            String term;
            // A one-column line maps to itself; otherwise the first column is the term, the second
            // the value, and any further columns are ignored.
            if (cols.length == 1) {
                value = line;
                term = line;
            } else {
                term = cols[0];
                value = cols[1];
            }
            // Only the key is standardized; convert looks the name up exactly as it is passed in.
            term = NameStandardizer.get(term);
            res.put(term, value);
        });
    }

    private static Set<String> loadPrefixes(Set<String> strings) {
        Set<String> prefixes = new HashSet<>(1024);
        for (String term : strings) {
            int space = 0;
            // The search starts at index 1, so a leading space never yields an empty prefix. For
            // example, "acetic acid ethyl" adds "acetic" and "acetic acid".
            while ((space = term.indexOf(' ', space + 1)) != -1) {
                prefixes.add(term.substring(0, space));
            }
        }
        return prefixes;
    }

    @Override
    public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
        String mappedName = terms.get(name);
        if (mappedName == null) {
            if (prefixes.contains(name)) {
                throw new NamePrefixException(name);
            } else {
                return null;
            }
        } else {
            Molecule res = makeTermMol(mappedName);
            // The "match" property is set only when the mapped value differs from the requested
            // name.
            if (!mappedName.equals(name)) {
                res.setProperty("match", mappedName);
            }
            return res;
        }
    }

    public static Molecule makeTermMol(String name) {
        Molecule res = new Molecule();
        res.setName(name);
        res.setProperty("type", "term");
        return res;
    }

    @Override
    public boolean isPrefixModeSupported() {
        return true;
    }

}
