/*
 * Names structures parsed from SMILES with getName and various S2NOptions settings. It checks
 * systematic names, retained names, Japanese output, the dictionary fallback and the switch that
 * turns it off, common names, and the helpers that filter and order CAS numbers.
 */
package beldetia.naming.s2n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import beldetia.formats.MolImporter;
import java.io.IOException;
import org.junit.jupiter.api.Test;

/**
 * Structure to name behind the licence check: getName is what generateName runs once the check has passed.
 */
class StructureToNameTest {

    private static String name(String smiles, S2NOptions options) throws IOException {
        // The licence check of generateName is skipped by calling getName directly, with the given
        // options.
        return StructureToName.getName(MolImporter.importMol(smiles, "smiles"), options);
    }

    private static String name(String smiles) throws IOException {
        return name(smiles, new S2NOptions());
    }

    @Test
    void namesSimpleMolecules() throws IOException {
        assertEquals("ethanol", name("CCO"));
        assertEquals("propan-2-ol", name("CC(O)C"));
        assertEquals("benzoic acid", name("OC(=O)c1ccccc1"));
    }

    @Test
    void appliesRetainedNames() throws IOException {
        assertEquals("acetic acid", name("CC(O)=O"));
        assertEquals("acetone", name("CC(C)=O"));
    }

    @Test
    void translatesToJapanese() throws IOException {
        S2NOptions jp = new S2NOptions();
        jp.language = S2NOptions.Language.Japanese;
        assertEquals("2-クロロ安息香酸", name("Clc1ccccc1C(O)=O", jp));
        assertEquals("プロパン-2-オール", name("CC(O)C", jp));
    }

    @Test
    void unsupportedStructuresFallBackToTheDictionaryUnlessItIsOff() throws IOException {
        // Aspirin gets its name from the dictionary by default. With noDict set the same structure
        // throws, and a 23-carbon chain fails with an UnsupportedStructureException as the cause.
        assertEquals("aspirin", name("CC(=O)Oc1ccccc1C(O)=O"));
        S2NOptions noDict = new S2NOptions();
        noDict.noDict = true;
        assertThrows(NameExportException.class, () -> name("CC(=O)Oc1ccccc1C(O)=O", noDict));
        NameExportException longChain = assertThrows(NameExportException.class, () -> name("C".repeat(23), noDict));
        assertInstanceOf(S2NRuntimeException.UnsupportedStructureException.class, longChain.getCause());
    }

    @Test
    void givesTheCommonNameWhenAsked() throws IOException {
        S2NOptions common = new S2NOptions();
        common.common = true;
        assertEquals("paracetamol", name("CC(=O)Nc1ccc(O)cc1", common));
    }

    @Test
    void picksCasNumbersFromSynonyms() {
        // Only CAS-shaped lines are kept, comma-joined in input order. ethanol, alcohol and the
        // EC-shaped 200-578-6 are dropped.
        String cas = StructureToCasNumber.filterCasNumbers("ethanol\n64-17-5\nalcohol\n200-578-6\n50-00-0\n");
        assertEquals("64-17-5,50-00-0", cas);
        // Earliest means the lowest registry number, so 50-00-0 is picked before 64-17-5.
        assertEquals("50-00-0", StructureToCasNumber.earliestCasNumber(cas));
    }

    @Test
    void picksTheEarliestCasNumberBesideATenDigitOne() {
        // The numbers compare numerically rather than as text: "2765536…" sorts ahead of "64…" as
        // text, yet 64-17-5 is picked.
        assertEquals("64-17-5", StructureToCasNumber.earliestCasNumber("2765536-67-0,64-17-5"));
    }
}
