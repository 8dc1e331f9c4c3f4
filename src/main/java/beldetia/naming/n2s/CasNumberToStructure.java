/*
 * Turns a CAS registry number into a Molecule by looking up its structure on public chemistry web
 * services. The number is trimmed and its dash layout is checked; a leading zero or a wrong check
 * digit is rejected. The structure text then comes from a 100-entry in-memory cache whose loader
 * tries Cactus, ChemIDplus, PubChem and Wikidata in turn. The text is imported as SMILES or quoted
 * mol/SDF, dearomatized, given implicit hydrogens and passed to ChemicalEnhancer, and any lookup
 * or import failure becomes a FilteredCase.
 */
package beldetia.naming.n2s;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.common.util.DotfileUtil;
import beldetia.common.util.SimpleLoadingCache;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.util.HttpUtils;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CasNumberToStructure implements NameConverter {

    private static final System.Logger logger = System.getLogger(CasNumberToStructure.class.getName());

    private static final Pattern chemIdPlusPattern;

    static {
        // Captures the single- or double-quoted value after a "molString" key, quotes included;
        // the lazy match ends at the first matching closing quote.
        chemIdPlusPattern = Pattern.compile("\"molString\"\\s*:\\s*('.*?'|\".*?\")");
        File cacheFile = DotfileUtil.getDotFile("naming/cas.cache");
        // delete the on-disk cache file
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    /**
     * Nested holder class: the cache is built on first use, through JVM class initialization.
     */
    private static final class CacheHolder {
        private static final SimpleLoadingCache<String, String> casCache =
                new SimpleLoadingCache<>(100, k -> {
                    try {
                        return getSmiles(k);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
    }

    private static final class HTTPHolder {
        private static final HttpUtils http;

        static {
            http = new HttpUtils().setTimeouts(10000, 10000);
        }
    }

    @Override
    public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
        // Returning null when CAS numbers are switched off follows the NameConverter contract for
        // a name this converter does not handle.
        if (!NameToStructure.getOptions().casNumbers) {
            return null;
        }
        return convertCasNumber(name);
    }

    public static Molecule convertCasNumber(String name) throws NameFormatException {
        name = name.trim();
        if (!isCasNumber(name)) {
            // Text that is not CAS-shaped yields null, while a CAS-shaped number that fails
            // validation throws.
            return null;
        }
        if (name.startsWith("0")) {
            throw new InvalidCasNumberException(name, "first");
        }

        if (!hasValidCheckDigit(name)) {
            throw new InvalidCasNumberException(name, "check");
        }
        Molecule res = convert0(name);
        res.properties().setString("type", "CAS#");
        return res;
    }

    private static Molecule convert0(final String name) throws NameFormatException {
        try {
            // A cache miss runs getSmiles, and its failure arrives here as UncheckedIOException.
            String representation = CacheHolder.casCache.get(name);
            Molecule res = getStructure(representation);
            // getStructure returns null only for a null representation, such as a null service
            // response.
            if (res == null) {
                throw new IOException("Null molecule object for structure: " + representation);
            }
            res.dearomatize();
            Hydrogenize.convertExplicitHToImplicit(res, null, 0);
            ChemicalEnhancer.process(res);
            return res;
        } catch (IOException | UncheckedIOException e) {
            // The cause is unwrapped so that callers see the service's own IOException.
            Throwable cause = (e instanceof UncheckedIOException) ? e.getCause() : e;

            throw new NameFormatException.FilteredCase(
                    "This CAS registry number cannot be converted: " + name, cause);
        }
    }

    /**
     * Checks the dash-separated digit format of a CAS number (at least 7 characters).
     */
    public static boolean isCasNumber(String name) {
        int len = name.length();
        if (len < 7) {
            return false;
        }
        // Walks right to left: positions len-2 and len-5 must be '-', and every other position
        // must be a digit. For example, "7732-18-5" has its dashes at indexes 7 and 4 of 9.
        int i = len;
        while (--i >= 0) {
            char c = name.charAt(i);
            if (i == len - 2 || i == len - 5) {
                if (c != '-') {
                    return false;
                }
                continue;
            }
            if (c >= '0' && c <= '9') {
                continue;
            }
            return false;

        }
        return true;
    }

    public static boolean hasValidCheckDigit(String cas) {
        int res = 0;
        int mul = 1;
        int i = cas.length() - 1;
        // Starting at len-1 and pre-decrementing skips the check digit, and the weights grow from
        // 1 at the rightmost remaining digit. For 7732-18-5, 8*1+1*2+2*3+3*4+7*5+7*6=105, and 105
        // % 10 = 5 matches.
        while (--i >= 0) {
            char c = cas.charAt(i);
            if (c == '-') {
                continue;
            }
            res += (c - '0') * mul++;
        }
        char check = (char) ((res % 10) + '0');
        return check == cas.charAt(cas.length() - 1);
    }

    static String getSmiles(String casNumber) throws IOException {
        try {
            // Services are tried in a fixed order; if all four fail, the first (Cactus) exception
            // is rethrown.
            return getCactusSmiles(casNumber);
        } catch (IOException e) {
            logger.log(System.Logger.Level.DEBUG, "Cactus lookup failed", e);
            try {
                return getChemIdPlus(casNumber);
            } catch (IOException e1) {
                logger.log(System.Logger.Level.DEBUG, "ChemIdPlus lookup failed", e1);
                try {
                    return getPubchemCompound(casNumber);
                } catch (IOException e2) {
                    logger.log(System.Logger.Level.DEBUG, "PubChem lookup failed", e2);
                    try {
                        return getWikidataSmiles(casNumber);
                    } catch (IOException e3) {
                        logger.log(System.Logger.Level.DEBUG, "WikiData lookup failed", e3);
                        throw e;
                    }
                }
            }
        }
    }

    static String getCactusSmiles(String casNumber) throws IOException {
        return processCactusResponse(readURL("https://cactus.nci.nih.gov/chemical/structure/" + casNumber + "/smiles"));
    }

    private static String processCactusResponse(String res) {
        if (res != null) {
            res = res.trim();
        }
        return res;
    }

    private static String getChemicalBookSmiles(String casNumber) throws IOException {
        String res = readURL("http://www.chemicalbook.com/CAS%5Cmol%5C" + casNumber + ".mol");
        if (res != null) {
            res = res.trim();
        }
        return res;
    }

    static String getChemIdPlus(String casNumber) throws IOException {
        String response = readURL("https://chem.nlm.nih.gov/chemidplus/mol/" + casNumber);
        String structure = parseChemIdPlusResponse(response);
        // A structure that is a lone any-atom is treated as no structure at all.
        if (structure != null && !isSingleStarAtom(structure)) {
            return structure;
        }
        throw new IOException("ChemIDPlus has no structure for CAS number " + casNumber);
    }

    static String parseChemIdPlusResponse(String response) {
        Matcher matcher = chemIdPlusPattern.matcher(response);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    static boolean isSingleStarAtom(String structure) throws IOException {
        // Only short texts containing '*' are imported, which keeps this check cheap for ordinary
        // structures.
        if (structure.length() < 150 && structure.contains("*")) {
            Molecule mol = getStructure(structure);
            return mol.getAtomCount() == 1 && mol.getAtom(0).getAtno() == MolAtom.ANY;
        }
        return false;
    }

    static String getPubchemCompound(String casNumber) throws IOException {
        String search = readURL("https://www.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?db=pccompound&retmax=1&term=" + casNumber);
        // The first <Id> value is read up to the next '<'.
        String id = getElement(search, "<Id>");
        if (id == null || search.contains("PhraseNotFound")) {
            throw new IOException("PubChem does not know CAS number " + casNumber);
        }
        String compound = readURL("https://pubchem.ncbi.nlm.nih.gov/rest/pug/compound/CID/" + id + "/record/SDF/");
        // The SDF is wrapped in double quotes with newlines escaped, so getStructure takes its
        // quoted mol/SDF branch and restores the line breaks.
        return "\"" + compound.replace("\n", "\\n") + "\"";
    }

    /**
     * Queries the Wikidata SPARQL service for the canonical SMILES of the CAS number.
     */
    @SuppressWarnings("Since15")
    static String getWikidataSmiles(String casNumber) throws IOException {
        String response = readURL("https://query.wikidata.org/sparql?query="
                + "SELECT%20%3Fcanonical_SMILES%20WHERE%20%7B%0A"
                /* P233 is canonical SMILES, P231 is CAS Registry Number*/
                + "OPTIONAL%20%7B%20%3Fitem%20wdt%3AP233%20%3Fcanonical_SMILES.%20%7D%0A"
                + "OPTIONAL%20%7B%20%3Fitem%20wdt%3AP231%20%3FCAS_Registry_Number.%20%7D%0A"
                /* Filter by casNumber */
                + "FILTER(%3FCAS_Registry_Number%3D%22" + casNumber + "%22)%0A"
                + "%7D%0A"
                + "LIMIT%201");
        String smiles = parseWikidataResponse(response);
        if (smiles == null) {
            throw new IOException("WikiData has no structure for CAS number " + casNumber);
        }
        return smiles;
    }

    static String parseWikidataResponse(String response) {
        // Takes the text of the canonical_SMILES binding, then strips bare literal tags.
        String smiles = getElement(response, "<binding name='canonical_SMILES'>", "</binding>");
        if (smiles != null) {
            smiles = smiles.replaceAll("</?literal>", "").trim();
        }
        return smiles;
    }

    private static String readURL(String url) throws IOException {
        try {
            return HTTPHolder.http.get(url);
        } catch (IOException e) {
            logger.log(System.Logger.Level.TRACE, "Exception while accessing " + url, e);
            throw e;
        }
    }

    private static String getElement(String xml, String tag) {
        return getElement(xml, tag, "<");
    }

    /**
     * Returns the text between the first start tag and the next end tag after it, or null if
     * either is absent. For example, "<Id>42</Id>" with tag "<Id>" gives "42".
     */
    private static String getElement(String xml, String startTag, String endTag) {
        int start = xml.indexOf(startTag);
        if (start < 0) {
            return null;
        }
        start += startTag.length();
        int end = xml.indexOf(endTag, start);
        if (end < 0) {
            return null;
        }
        return xml.substring(start, end);
    }

    /**
     * Handles both quoted mol/sdf strings and SMILES strings.
     *
     * @return the imported molecule, or null for a null structure
     * @throws MolFormatException if the structure cannot be imported
     */
    static Molecule getStructure(String structure) throws MolFormatException {
        if (structure == null) {
            return null;
        }
        if (structure.startsWith("'") || structure.startsWith("\"")) {
            // quoted mol/sdf string with escaped line breaks
            structure = structure.substring(1, structure.length() - 1);
            structure = structure.replace("\\n", "\n");
            return MolImporter.importMol(structure);
        } else {
            // smiles
            return MolImporter.importMol(structure, "smiles");
        }
    }

    /**
     * Stores the passed in value with the passed in CAS number, regardless of
     * whether it is valid, or whether it is remotely related. Can then be used as
     * a real CAS number.
     */
    static void forceCacheInMemoryOnly(String cas, String structure) {
        // This bypasses the web lookup; convertCasNumber still checks the format and check digit
        // before reading the cache.
        CacheHolder.casCache.put(cas, structure);
    }

    /**
     * Clears the in-memory cache.
     */
    static void clearCache() {
        CacheHolder.casCache.clear();
    }

}
