/*
 * Converts names, CAS numbers and EC numbers to structures through importSingleName, and compares
 * the results as exported SMILES with the same SMILES parsed directly. Lookups that go over HTTP
 * are pointed at a JDK HttpServer on a loopback port. This happens either through the options'
 * webservice template or through a system property that maps a service base to the local one, and
 * both settings are undone in finally blocks.
 */
package beldetia.naming.n2s;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.naming.NameFormatException;
import beldetia.naming.n2s.dictionaries.Blacklist;
import beldetia.struc.Molecule;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * Name to structure behind the licence check: importSingleName is what importName runs once the check has passed.
 */
class NameToStructureTest {

    private static String usmiles(Molecule m) throws IOException {
        // Both sides go through the same export options and are trimmed, so the comparison does
        // not depend on how each molecule was built.
        return MolExporter.exportToFormat(m, "smiles:u,a,n").trim();
    }

    private static void assertStructure(String smiles, String name) throws IOException {
        assertEquals(usmiles(MolImporter.importMol(smiles, "smiles")), usmiles(NameToStructure.importSingleName(name)),
                name);
    }

    @Test
    void convertsSystematicAndTraditionalNames() throws IOException {
        assertStructure("OC(=O)c1ccccc1Cl", "2-chlorobenzoic acid");
        assertStructure("CCO", "ethanol");
        assertStructure("CC(=O)Oc1ccccc1C(=O)O", "aspirin");
    }

    @Test
    void reportsAMisspeltName() {
        // The message echoes the misspelt input.
        NameFormatException e = assertThrows(NameFormatException.class, () -> NameToStructure.importSingleName("ethanoll"));
        assertTrue(e.getMessage().contains("ethanoll"), e.getMessage());
    }

    @Test
    void aWrongCasCheckDigitIsReportedWithoutLookup() {
        // The CAS check digit weights the digits from the right by 1, 2, 3 and so on: 7·1 + 1·2 +
        // 4·3 + 6·4 = 45, and 45 mod 10 gives 5. A 6 in that place is rejected with
        // InvalidCasNumberException.
        assertTrue(CasNumberToStructure.hasValidCheckDigit("64-17-5"));
        assertThrows(InvalidCasNumberException.class, () -> NameToStructure.importSingleName("64-17-6"));
    }

    @Test
    void aWrongEcCheckDigitIsReported() {
        // The EC check digit weights the first six digits by 1 to 6: 2·1 + 0 + 0 + 5·4 + 7·5 + 8·6
        // = 105, and 105 mod 11 gives 6. A 7 is therefore rejected with InvalidEcNumberException.
        assertTrue(EcNumberConverter.isEcNumber("200-578-6"));
        assertTrue(EcNumberConverter.hasValidCheckDigit("200-578-6"));
        assertThrows(InvalidEcNumberException.class, () -> NameToStructure.importSingleName("200-578-7"));
    }

    /** A service on this machine that answers the given body for paths ending so, and 404 otherwise. */
    private static HttpServer serve(String pathEnd, String body) throws IOException {
        // Port 0 lets the system choose a free port, which callers read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().endsWith(pathEnd);
            // A length of -1 tells the JDK server to send no body, so a miss answers a bare 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    @Test
    void aWebServiceOfTheOptionsConvertsWhatNoOtherConverterKnows() throws IOException {
        HttpServer server = serve("/tipple", "CCO");
        // The options are changed in place, so webservice is set back to null in finally to keep
        // other tests from using the local server.
        N2SOptions options = NameToStructure.getOptions();
        try {
            // The server answers only paths ending in /tipple, so a correct result shows the name
            // tipple replacing [NAME] in the template.
            options.webservice = "http://127.0.0.1:" + server.getAddress().getPort() + "/names/[NAME]";
            assertEquals(usmiles(MolImporter.importMol("CCO", "smiles")), usmiles(NameToStructure.importSingleName("tipple")));
        } finally {
            options.webservice = null;
            server.stop(0);
        }
    }

    @Test
    void aCasNumberIsLookedUpAtTheServiceTheSettingPointsTo() throws IOException {
        HttpServer server = serve("/chemical/structure/64-17-5/smiles", "CCO");
        // The property maps a public service base to the local server, so the request for 64-17-5
        // arrives at the path the server answers.
        System.setProperty("beldetia.naming.service-addresses",
                "https://cactus.nci.nih.gov=http://127.0.0.1:" + server.getAddress().getPort());
        try {
            assertEquals(usmiles(MolImporter.importMol("CCO", "smiles")),
                    usmiles(CasNumberToStructure.convertCasNumber("64-17-5")));
        } finally {
            System.clearProperty("beldetia.naming.service-addresses");
            server.stop(0);
        }
    }

    @Test
    void tellsNamesFromPlainText() {
        // A systematic name and a CAS number both count as names, while an ordinary English phrase
        // does not.
        assertTrue(NameToStructure.isSurelyName("2-chlorobenzoic acid"));
        assertTrue(NameToStructure.isSurelyName("64-17-5"));
        assertFalse(NameToStructure.isSurelyName("the cat sat"));
    }

    @Test
    void trueNamesAreNoAcronyms() {
        // With both flags false, TNT is not treated as a common-language word, while XYZ is.
        assertFalse(Blacklist.isCommonLanguageWord("TNT", false, false));
        assertTrue(Blacklist.isCommonLanguageWord("XYZ", false, false));
    }
}
