/*
 * Converts names written in Japanese script to romanized, rewritten text, and splits such names
 * into tokens. Each character in a fixed table maps to a two-letter code, and a run of table
 * characters becomes one concatenated code string. A shared rewriter, built from rules read from a
 * dictionary resource plus four built-in pairs, turns that string into the final text or cuts it
 * into tokens. Both translation and tokenizing first drop a fixed suffix from the name. If the
 * _JN2S_PROCESS environment variable is set, translation runs an external command instead.
 */
package beldetia.naming.n2s;

import beldetia.naming.util.NamingDataLoader;
import beldetia.naming.util.NamingIoUtils;
import beldetia.naming.util.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;

/**
 * Has only static members; the lookup table is filled in the static block before the rewriter
 * field is initialized, following textual order.
 */
class JN2S {

    /**
     * A suffix removed by strip before any translation or tokenizing.
     */
    private static final String STRIP_ENDING = "(\u30ce\u30f3-\u30d7\u30ec\u30d5\u30a7\u30ec\u30c9 \u30ca\u30e0)";

    private static final int FIRST_TRANSLITERATED_CHAR = 12356;
    private static final int LAST_TRANSLITERATED_CHAR = 40658;
    /**
     * One slot per character from FIRST_TRANSLITERATED_CHAR to LAST_TRANSLITERATED_CHAR inclusive,
     * indexed by c - FIRST_TRANSLITERATED_CHAR; a null slot means the character has no code.
     */
    private static final String[] transliterations = new String[LAST_TRANSLITERATED_CHAR - FIRST_TRANSLITERATED_CHAR + 1];

    /**
     * Set for each character given a code in the static block; nothing in this class reads it.
     */
    static final BitSet japaneseChars = new BitSet();

    static {
        String[] sourceTransliterations = {"\u30a2-QA", "\u30a4-QI", "\u30a6-QU", "\u30a8-QE", "\u30aa-QO", "\u30a1-LA",
                "\u30a3-LI", "\u30a5-LU", "\u30a7-LE", "\u30a9-LO", "\u30ab-KA", "\u30ad-KI", "\u30af-KU", "\u30b1-KE",
                "\u30b3-KO", "\u30ac-GA", "\u30ae-GI", "\u30b0-GU", "\u30b2-GE", "\u30b4-GO", "\u30b5-SA", "\u30b7-SI",
                "\u30b9-SU", "\u30bb-SE", "\u30bd-SO", "\u30b6-ZA", "\u30b8-ZI", "\u30ba-ZU", "\u30bc-ZE", "\u30be-ZO",
                "\u30bf-TA", "\u30c1-TI", "\u30c4-TU", "\u30c6-TE", "\u30c8-TO", "\u30c0-DA", "\u30c2-DI", "\u30c5-DU",
                "\u30c7-DE", "\u30c9-DO", "\u30ca-NA", "\u30cb-NI", "\u30cc-NU", "\u30cd-NE", "\u30ce-NO", "\u30cf-HA",
                "\u30d2-HI", "\u30d5-HU", "\u30d8-HE", "\u30db-HO", "\u30d0-BA", "\u30d3-BI", "\u30d6-BU", "\u30d9-BE",
                "\u30dc-BO", "\u30d1-PA", "\u30d4-PI", "\u30d7-PU", "\u30da-PE", "\u30dd-PO", "\u30de-MA", "\u30df-MI",
                "\u30e0-MU", "\u30e1-ME", "\u30e2-MO", "\u30e4-YA", "\u30e6-YU", "\u30e8-YO", "\u30e3-XA", "\u30e5-XU",
                "\u30e7-XO", "\u30e9-RA", "\u30ea-RI", "\u30eb-RU", "\u30ec-RE", "\u30ed-RO", "\u30ef-WA", "\u30f4-VU",
                "\u30c3-TT", "\u30fc-HH", "\u30f3-NN", "\u3044-IQ", "\u3046-UQ", "\u3048-EQ", "\u304a-OQ", "\u304f-UK",
                "\u3051-EK", "\u3053-OK", "\u304e-IG", "\u3054-OG", "\u3057-IS", "\u3059-US", "\u3058-IZ", "\u305a-UZ",
                "\u305f-AT", "\u3064-UT", "\u3069-OD", "\u306f-AH", "\u3072-IH", "\u3075-UH", "\u307b-OH", "\u3076-UB",
                "\u3071-AP", "\u3086-UY", "\u3088-OY", "\u3085-UX", "\u3087-OX", "\u308a-IR", "\u3063-TS", "\u3093-NH",
                "\u4e00-HN", "\u4e8c-TW", "\u4e09-TR", "\u56db-FR", "\u4e94-FV", "\u516d-SX", "\u4e03-SV", "\u516b-EI",
                "\u4e5d-NK", "\u5341-TN", "\u5358-MN", "\u5c11-LG", "\u591a-PL", "\u534a-HM", "\u7b2c-DY", "\u9752-BL",
                "\u9ec4-YL", "\u767d-WH", "\u9ed2-GR", "\u91cf-MR", "\u7d20-MT", "\u904e-SG", "\u4e9c-AA", "\u6b21-TG",
                "\u8d85-SP", "\u5316-BK", "\u7269-BT", "\u7121-NS", "\u74b0-CY", "\u72b6-JO", "\u53cc-HT", "\u6027-SS",
                "\u548c-WW", "\u6b63-TD", "\u539f-HR", "\u5185-UC", "\u5916-ST", "\u57fa-GP", "\u7d1a-KY", "\u82b3-HW",
                "\u65cf-KZ", "\u5f0f-SQ", "\u4f53-BD", "\u56e0-YN", "\u975e-RZ", "\u53cd-SR", "\u6c34-HY", "\u787c-BN",
                "\u70ad-CB", "\u7a92-ZT", "\u9178-XY", "\u5f17-FL", "\u73ea-KX", "\u71d0-RN", "\u786b-TH", "\u5869-CL",
                "\u9244-FE", "\u9285-CU", "\u7812-RS", "\u81ed-BR", "\u9280-RG", "\u932b-SN", "\u6c83-JD", "\u91d1-AU",
                "\u925b-PB", "\u84bc-NV", "\u785d-NT", "\u96f7-FN", "\u87fb-FM", "\u9162-AC", "\u918b-ZZ", "\u916a-RK",
                "\u5409-VL", "\u7e88-VA", "\u8349-KS", "\u84da-XL", "\u7425-SC", "\u73c0-CN", "\u4e73-LC", "\u9152-WN",
                "\u77f3-SK", "\u67b8-CT", "\u6ade-CR", "\u6a1f-CM", "\u8133-NM", "\u83ca-CH", "\u89d2-KK", "\u8449-HF",
                "\u5b89-AN", "\u606f-IK", "\u9999-KQ", "\u6842-CI", "\u76ae-HD", "\u6ca1-SZ", "\u98df-TB", "\u5b50-SH",
                "\u99ac-BM", "\u5c3f-UR", "\u7c98-NB", "\u6db2-LQ", "\u9eb9-KJ", "\u6797-RM", "\u6a8e-PP", "\u7cd6-ZG",
                "\u8cea-QL", "\u6838-NC", "\u8102-FT", "\u80aa-LP", "\u86cb-DN", "\u9ea6-MG", "\u82bd-MM", "\u8517-KB",
                "\u679c-KD", "\u8461-BV", "\u8404-DV", "\u6a39-JU", "\u80c6-YI", "\u6c41-JY", "\u88dc-WG", "\u9175-ZY",
                "\u8131-DT", "\u52a0-DD", "\u89e3-LY", "\u7d30-KM", "\u80de-SB", "\u9084-RD", "\u5143-GN", "\u5c5e-ZK",
                "\u8ee2-KR", "\u5199-WR", "\u79fb-WT", "\u5408-GW", "\u5171-TM", "\u5f79-YK", "\u7570-KT", "\u8907-FK",
                "\u88fd-SY", "\u4f9b-DS", "\u4e0e-YQ", "\u53d7-WK", "\u5bb9-YW", "\u6b8b-ZN", "\u932f-CX", "\u91cd-HV",
                "\u8efd-LT", "\u6709-YR", "\u6a5f-KL", "\u8a98-YS", "\u5c0e-MB", "\u7126-KG", "\u8272-FB"};
        for (String s : sourceTransliterations) {
            String[] data = TextUtils.split(s, '-');
            String japanese = data[0];
            String transliterated = data[1];
            // Checked only when assertions are enabled; otherwise a longer left side just has its
            // first character used.
            assert japanese.length() == 1;
            char c = japanese.charAt(0);
            japaneseChars.set(c);
            // A character outside the table's range would make this index throw
            // ArrayIndexOutOfBoundsException during class initialization.
            int offset = c - FIRST_TRANSLITERATED_CHAR;
            transliterations[offset] = transliterated;
        }
    }

    /**
     * Built once from the flat from/to list returned by collectRules and shared by translate0 and
     * the tokenizing methods.
     */
    private static final JapaneseAutomatonRewriter rewriter = new JapaneseAutomatonRewriter(collectRules());

    /**
     * Read once at class load, so changing the variable later has no effect.
     */
    private static final String jn2sProcess = System.getenv("_JN2S_PROCESS");

    static String translate(String name) {
        if (jn2sProcess != null) {
            return translateUsingExternalProcess(name);
        }
        return translate0(name);
    }

    /**
     * Gives back the input unchanged, apart from suffix stripping, whenever a character in a
     * Japanese run has no code or a chunk cannot be translated as described below. Output is built
     * lazily: res stays null until the first chunk translates.
     */
    private static String translate0(String japaneseName) {
        japaneseName = strip(japaneseName);
        final int len = japaneseName.length();
        if (len == 0) {
            return japaneseName;
        }
        StringBuilder res = null;
        int cur = 0;
        char c = japaneseName.charAt(cur);
        outer:
        while (cur < len) {
            while (c < 'い' || c > '黒') {
                if (res != null) {
                    res.append(handleNonJapaneseChar(c));
                }
                if (++cur == len) {
                    break outer;
                }
                c = japaneseName.charAt(cur);
            }
            // Collects the two-letter codes of one run of Japanese characters, and possibly of
            // later runs joined across a space.
            final StringBuilder japaneseChunk = new StringBuilder(len * 2);
            final int start = cur;
            String translated;
            while (true) {
                do {
                    String transliteration = transliterations[c - FIRST_TRANSLITERATED_CHAR];
                    if (transliteration == null) {
                        // Any character in the range without a code aborts the whole translation
                        // and returns the stripped name.
                        return japaneseName;
                    }
                    japaneseChunk.append(transliteration);
                    if (++cur == len) {
                        break;
                    }
                    c = japaneseName.charAt(cur);
                } while (c >= 'い' && c <= '黒');
                String source = japaneseChunk.toString();
                // The lookahead passed to the rewriter skips closing brackets, so for a chunk
                // followed by ") x" it sees ' '.
                char next = nextCharacter(japaneseName, cur);
                translated = rewriter.rewrite(source, next);
                // Stops unless the rewriter gave the source back unchanged and the lookahead is a
                // space. In that case the loop below skips the space and appends the next run's
                // codes directly, with no separator.
                if (!Objects.equals(translated, source) || next != ' ') {
                    break;
                }
                // an untranslatable chunk followed by a space is joined with the next Japanese chunk
                cur++;
                // An untranslatable chunk that ends the name after the space, or is followed by a
                // non-Japanese character, means the whole name cannot be translated.
                if (cur == len) {
                    return japaneseName;
                }
                c = japaneseName.charAt(cur);
                if (c < 'い' || c > '黒') {
                    return japaneseName;
                }
            }
            // On the first translated chunk, copies the untouched prefix before it so later
            // appends continue from there.
            if (res == null) {
                res = new StringBuilder(len * 2);
                res.append(japaneseName, 0, start);
            }
            res.append(translated);
        }
        if (res == null) {
            return japaneseName;
        }
        // Fullwidth digits and letters, whether kept from the input or produced by the rewriter,
        // become ASCII.
        convertFullwidthCharactersToAscii(res);
        return res.toString();
    }

    /**
     * Applied only to non-Japanese characters copied after the first translated chunk.
     */
    private static char handleNonJapaneseChar(char c) {
        // ASCII and fullwidth equals signs become spaces
        if (c == '=' || c == '＝') {
            return ' ';
        }
        return c;
    }

    /**
     * Gives 0 at the end of the string and skips any number of ')', ']' or '}' by recursing, so
     * "))" followed by the end of the string also gives 0.
     */
    private static char nextCharacter(String japaneseName, int cur) {
        if (cur == japaneseName.length()) {
            return 0;
        }
        final char next = japaneseName.charAt(cur);
        if (next == ')' || next == ']' || next == '}') {
            return nextCharacter(japaneseName, cur + 1);
        }
        return next;
    }

    /**
     * Scans from the end, but each character is handled on its own, so order does not matter; each
     * of the three ranges maps back with the same fixed offset.
     */
    private static void convertFullwidthCharactersToAscii(StringBuilder res) {
        int i = res.length();
        while (--i >= 0) {
            final char c = res.charAt(i);
            if (c >= convertASCIICharacterToFullwidth('0') && c <= convertASCIICharacterToFullwidth('9')) {
                res.setCharAt(i, convertFullwidthCharacterToASCII(c));
            }
            if (c >= convertASCIICharacterToFullwidth('A') && c <= convertASCIICharacterToFullwidth('Z')) {
                res.setCharAt(i, convertFullwidthCharacterToASCII(c));
            }
            if (c >= convertASCIICharacterToFullwidth('a') && c <= convertASCIICharacterToFullwidth('z')) {
                res.setCharAt(i, convertFullwidthCharacterToASCII(c));
            }
        }
    }

    /**
     * Fullwidth ASCII forms sit at one constant distance from ASCII, so adding 'Ａ' - 'A' maps, for
     * example, '0' to '０'.
     */
    private static char convertASCIICharacterToFullwidth(char ascii) {
        return (char) (ascii + 'Ａ' - 'A');
    }

    private static char convertFullwidthCharacterToASCII(char fullwidth) {
        return (char) (fullwidth - 'Ａ' + 'A');
    }

    /**
     * Removes only one copy of the suffix, and only at the very end of the name.
     */
    private static String strip(String japaneseName) {
        if (japaneseName.endsWith(STRIP_ENDING)) {
            return japaneseName.substring(0, japaneseName.length() - STRIP_ENDING.length());
        }
        return japaneseName;
    }

    /**
     * Returns non-Japanese runs as single tokens and splits each Japanese run with the rewriter. A
     * character in the range without a code becomes a token of its own and splits the run around
     * it. The name must not be empty after stripping, since charAt(0) runs first.
     */
    static String[] tokenize(String japaneseName) {
        japaneseName = strip(japaneseName);

        List<String> res = new ArrayList<>();

        int cur = 0;
        char c = japaneseName.charAt(cur);
        final int len = japaneseName.length();
        outer:
        while (cur < len) {
            final StringBuilder nonJapanese = new StringBuilder();
            while (c < 'い' || c > '黒') {
                nonJapanese.append(c);
                if (++cur == len) {
                    res.add(nonJapanese.toString());
                    break outer;
                }
                c = japaneseName.charAt(cur);
            }
            // Skips the empty string when a Japanese run comes first.
            if (nonJapanese.length() > 0) {
                res.add(nonJapanese.toString());
            }
            final StringBuilder japaneseChunk = new StringBuilder(len);
            final StringBuilder transliteratedChunk = new StringBuilder(len * 2);
            do {
                String transliteration = transliterations[c - FIRST_TRANSLITERATED_CHAR];
                // Tokens for the characters gathered so far are emitted before the uncoded
                // character, and both buffers are reset so the rest of the run starts a fresh
                // chunk.
                if (transliteration == null) {
                    if (japaneseChunk.length() > 0) {
                        res.addAll(Arrays.asList(japaneseTokens(japaneseChunk.toString(), transliteratedChunk.toString())));
                    }
                    res.add(String.valueOf(c));
                    japaneseChunk.setLength(0);
                    transliteratedChunk.setLength(0);
                } else {
                    japaneseChunk.append(c);
                    transliteratedChunk.append(transliteration);
                }
                if (++cur == len) {
                    break;
                }
                c = japaneseName.charAt(cur);
            } while (c >= 'い' && c <= '黒');
            // Runs even when the chunk is empty, which happens if the run ended on an uncoded
            // character.
            res.addAll(Arrays.asList(japaneseTokens(japaneseChunk.toString(), transliteratedChunk.toString())));
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Maps tokens of the code string back to spans of the original characters. This relies on
     * every character contributing exactly two letters and on the tokens covering the code string
     * in order. For example, "KARUBO" from three characters, split as "KA" and "RUBO", gives the
     * spans [0,1) and [1,3).
     */
    private static String[] japaneseTokens(String japaneseChunk, String transliteratedChunk) {
        String[] tokens = rewriter.tokenize(transliteratedChunk);
        List<String> res = new ArrayList<>(tokens.length);
        int cur = 0;
        for (String token : tokens) {
            int end = cur + token.length() / 2;
            res.add(japaneseChunk.substring(cur, end));
            cur = end;
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Returns alternating from/to entries, so even indexes are sources and odd ones are their
     * replacements; the rewriter's constructor receives this layout.
     */
    private static List<String> collectRules() {
        List<String> res = new ArrayList<>();
        try {
            NamingIoUtils.forEachLineOfResource("/beldetia/naming/dictionaries/table6.dat",
                    line -> {
                        line = NamingDataLoader.read(line);
                        if (line.isEmpty()) {
                            return;
                        }
                        // Splits at the first '-', so a '-' inside the replacement stays part of
                        // it.
                        final int cut = line.indexOf('-');
                        String from = line.substring(0, cut);
                        String to = line.substring(cut + 1);
                        // A replacement ending in '|' also gets a leading '|'.
                        if (to.endsWith("|")) {
                            to = "|" + to;
                        }
                        if (to.endsWith("(e,o)")) {
                            to = to.substring(0, to.length() - 5) + "œ";
                        }
                        if (to.endsWith("(e)")) {
                            to = to.substring(0, to.length() - 3) + "\u24a0";
                        }
                        res.add(from);
                        res.add(to);
                    });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Four fixed pairs are added after every dictionary rule.
        res.add("BENNZIRU");
        res.add("benzyl");
        res.add("KARUBOQARUDEHIDO");
        res.add("carbaldehyde");
        res.add("KARUBOQAMIDO");
        res.add("carboxamidœ");
        res.add("QOKISIDO");
        res.add("?oxidœ");
        return res;
    }

    /**
     * Starts a new process per call, sends the name in Shift-JIS on its standard input, closes the
     * stream so the command sees end of input, and reads only the first output line.
     */
    private static String translateUsingExternalProcess(String name) {
        try {
            final Process proc = Runtime.getRuntime().exec(jn2sProcess);
            try {
            proc.getOutputStream().write(name.getBytes("Shift-JIS"));
            proc.getOutputStream().close();
            String out;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream(), "Shift-JIS"))) {
                out = reader.readLine();
            }
            // Removes parenthesized vowel markers. "(e) " is replaced before "(e)" so the space
            // after it is also dropped; for example "ethan(e) amine" becomes "ethaneamine".
            out = out.replace("(a)", "a");
            out = out.replace("(e) ", "e");
            out = out.replace("(e)", "e");
            out = out.replace("(o)", "o");
            // Unlike collectRules, which uses 'œ', a trailing "(e,o)" here becomes a plain 'e'.
            if (out.endsWith("(e,o)")) {
                out = out.substring(0, out.length() - "(e,o)".length()) + "e";
            }
            return out;
            } finally {
                // Runs whether reading succeeds or throws, so the child process is not left
                // running.
                proc.destroy();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
