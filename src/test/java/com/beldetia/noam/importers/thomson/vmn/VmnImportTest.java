/*
 * Writes binary VMN records byte by byte through chained helpers, passes them to DocumentImporter
 * and checks the molecules, Markush structure, aliases and groups it builds. Each helper appends
 * to one shared stream and returns this, so the order of calls in a chain is the byte order of the
 * record: header, then each group with its atoms, then the trailing tables. The tests cover a
 * named format and a recognized one, a Markush record, truncated input that must raise
 * FormatMismatchException, and extra file content supplied by the context.
 */
package com.beldetia.noam.importers.thomson.vmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.utils.ByteArrayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Binary VMN records written from the layout the VMN grammar reads (and the VMN exporter writes):
 * two-byte little-endian numbers, fixed-width text fields.
 */
class VmnImportTest {

    /**
     * Each instance builds exactly one record, which is why the static record methods each start
     * from a new VmnImportTest.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * The low byte comes first, because >> binds tighter than &. For example, 300 (0x12C) is
     * written as 0x2C then 0x01, and 0x10000 - 0x0101 = 0xFEFF is written as 0xFF then 0xFE.
     */
    private VmnImportTest word(int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
        return this;
    }

    /**
     * The "%-Ns" format left-justifies the value and pads it with spaces to width, so "tester" at
     * width 8 gains two spaces and "" at width 64 becomes 64 spaces. ISO-8859-1 keeps it at one
     * byte per character, and a value longer than width is not cut.
     */
    private VmnImportTest text(String value, int width) {
        out.writeBytes(String.format("%1$-" + width + "s", value).getBytes(StandardCharsets.ISO_8859_1));
        return this;
    }

    /** Header of a record with the given molecule id and group count. */
    private VmnImportTest header(String id, int groups) {
        // The header takes 2+8+12+64+2+32+2+1+2 = 125 bytes, and its last word is the group count
        // that tells the reader how many group blocks follow.
        return word(0).text("tester", 8).text(id, 12).text("", 64).word(1).text("", 32).word(1).text("N", 1)
                .word(groups);
    }

    /**
     * Each group is 6 bytes: its number, a zero word, and the count of atom blocks that must
     * follow it.
     */
    private VmnImportTest group(int number, int atoms) {
        return word(number).word(0).word(atoms);
    }

    /** An atom and its connections, each as (1-based bonded atom number, bond type). */
    private VmnImportTest atom(String type, int x, int y, int... connections) {
        // The connections come in pairs, so the count word is half the varargs length. An atom is
        // 14 bytes plus 6 for each connection (bonded atom number, bond type, zero word), so an
        // atom with one bond takes 20 bytes.
        text(type, 4).word(0).word(0).word(x).word(y).word(connections.length / 2);
        for (int i = 0; i < connections.length; i += 2) {
            word(connections[i]).word(connections[i + 1]).word(0);
        }
        return this;
    }

    /**
     * Scaffold C-G1 (group 0) and the R1 member O (group 1) bonded to the father group (attachment
     * order 1, single bond: 0x10000 - 0x0101); the son's atom 1 joins the father's atom 1; an
     * isotope attribute ("am" 13) on the scaffold's carbon.
     */
    private static byte[] markush() {
        // G1 on the scaffold bonds to the carbon. The son's oxygen has one connection, to atom
        // number 0 with bond type 0xFEFF, which encodes the father link described above.
        VmnImportTest vmn = new VmnImportTest().header("MARKUSH", 2)
                .group(0, 2).atom("C", 100, 100, 2, 1).atom("G1", 200, 100, 1, 1)
                .group(1, 1).atom("O", 100, 100, 0, 0x10000 - 0x0101);
        // These are the trailing tables that emptyTables leaves empty, filled here with the
        // father-son entry that joins atom 1 to atom 1. The final 1 is the attribute count for the
        // line below.
        vmn.word(1).word(1).word(1).word(0).word(1).word(0).word(0).word(1);
        // An attribute is a two-letter name, a zero word, the 1-based atom number and the value,
        // so "am" 13 lands on atom 1, the carbon, which the Markush test reads back as isotope 13.
        vmn.text("am", 2).word(0).word(1).word(13);
        // The stream is read through the local instance because this method is static.
        return vmn.out.toByteArray();
    }

    /** Empty father-son table, no undefined attachments, no moieties, no attributes. */
    private byte[] emptyTables() {
        // These are four zero counts, in the order father-son entries, undefined attachments,
        // moieties and attributes. It ends a chain by returning the finished bytes.
        word(0).word(0).word(0).word(0);
        return out.toByteArray();
    }

    /** Ethanol: C-C-O, each bond listed from both ends. */
    private static byte[] ethanol() {
        // Each bond is listed from both of its atoms, yet the test expects two bonds, so a pair
        // listed twice is imported once.
        return new VmnImportTest().header("ETHANOL", 1).group(0, 3)
                .atom("C", 100, 100, 2, 1)
                .atom("C", 200, 100, 1, 1, 3, 1)
                .atom("O", 250, 187, 2, 1)
                .emptyTables();
    }

    /** Acetonitrile: C-C#N, the triple bond listed from one end only. */
    private static byte[] acetonitrile() {
        // Only atom 2 lists the bond to atom 3 (type 3), and N lists none, but C-TRIPLE-N is still
        // expected, so a listing from one end is enough.
        return new VmnImportTest().header("ACETONITRILE", 1).group(0, 3)
                .atom("C", 100, 100, 2, 1)
                .atom("C", 200, 100, 3, 3)
                .atom("N", 300, 100)
                .emptyTables();
    }

    private static List<String> symbols(Molecule molecule) {
        return molecule.getAtoms().stream().map(Atom::getSymbol).collect(Collectors.toList());
    }

    private static List<String> bonds(Molecule molecule) {
        // The list is sorted so that the assertions do not depend on bond order. Start and end are
        // not swapped, so bond direction still counts.
        return molecule.getBonds().stream()
                .map(b -> b.getStart().getSymbol() + "-" + b.getType().name() + "-" + b.getEnd().getSymbol())
                .sorted().collect(Collectors.toList());
    }

    @Test
    void importsRecordsAsMolecules() throws Exception {
        DocumentImporter importer = new DocumentImporter();
        // asVMN names the format outright. The second import below relies on recognition instead.
        ChemicalDocument ethanol = importer.importDocument(ethanol(), DocumentImporterContext.builder().asVMN().build());
        Molecule molecule = ethanol.getMolecules().get(0);
        assertEquals("ETHANOL", molecule.getName());
        assertEquals(List.of("C", "C", "O"), symbols(molecule));
        assertEquals(List.of("C-SINGLE-C", "C-SINGLE-O"), bonds(molecule));

        // no format named: the VMN module recognizes the byte-array string
        ChemicalDocument acetonitrile = importer.importDocument(ByteArrayUtils.toByteArrayString(acetonitrile()),
                DocumentImporterContext.builder().build());
        Molecule nitrile = acetonitrile.getMolecules().get(0);
        assertEquals(List.of("C", "C", "N"), symbols(nitrile));
        assertEquals(List.of("C-SINGLE-C", "C-TRIPLE-N"), bonds(nitrile));
    }

    @Test
    void importsAMarkushRecord() throws Exception {
        ChemicalDocument document = new DocumentImporter().importDocument(markush(),
                DocumentImporterContext.builder().asVMN().build());
        MarkushStructure markush = document.getMarkushStructures().get(0);
        // The cast assumes the scaffold of a VMN Markush record is built as a Molecule.
        Molecule scaffold = (Molecule) markush.getScaffold();
        assertEquals("MARKUSH", scaffold.getName());
        // The record's G1 is read back with label R1, the same name under which the R-definition
        // is found below.
        assertEquals(List.of("C", "R1"), scaffold.getAtoms().stream().map(Atom::getLabel).collect(Collectors.toList()));
        assertEquals(Optional.of(13), scaffold.getAtoms().get(0).getIsotope());
        Molecule member = markush.getRDefinition("R1").getAlternatives().get(0);
        // Besides the oxygen, the member gains an attachment point atom for the link to the father
        // group, which accounts for its single bond.
        assertEquals(List.of(AtomNature.NATURAL, AtomNature.ATTACHMENT_POINT),
                member.getAtoms().stream().map(Atom::getNature).collect(Collectors.toList()));
        assertEquals(1, member.getBonds().size());
    }

    @Test
    void truncatedInputIsReported() {
        byte[] whole = ethanol();
        DocumentImporterContext vmn = DocumentImporterContext.builder().asVMN().build();
        // cut in the header, inside the second atom, and in the last table
        for (int length : new int[]{50, 160, whole.length - 1}) {
            byte[] cut = Arrays.copyOf(whole, length);
            // A new importer is used for each cut so that no state carries over between attempts.
            assertThrows(FormatMismatchException.class, () -> new DocumentImporter().importDocument(cut, vmn),
                    "cut at " + length);
        }
    }

    @Test
    void importsABareGAsAnAliasedAtom() throws Exception {
        // A bare "G" has no number after it, and the test expects it kept as the atom's alias.
        byte[] vmn = new VmnImportTest().header("BAREG", 1).group(0, 2)
                .atom("C", 100, 100, 2, 1)
                .atom("G", 200, 100, 1, 1)
                .emptyTables();
        Molecule molecule = new DocumentImporter().importDocument(vmn, DocumentImporterContext.builder().asVMN().build())
                .getMolecules().get(0);
        assertEquals(Optional.of("G"), molecule.getAtoms().get(1).getAlias());
    }

    @Test
    void aVmnFileTakesTheCompanionContentOfTheContext(@TempDir Path dir) throws Exception {
        // ethanol with both carbons numbered 100; no .amn file lies beside the .vmn file
        VmnImportTest vmn = new VmnImportTest().header("ETHANOL", 1).group(0, 3)
                .atom("C", 100, 100, 2, 1)
                .atom("C", 200, 100, 1, 1, 3, 1)
                .atom("O", 250, 187, 2, 1);
        // Three empty tables are followed by an attribute count of 2.
        vmn.word(0).word(0).word(0).word(2);
        // Two "nu" attributes give atoms 1 and 2 the number 100. The companion text then declares
        // M100, which gathers both carbons.
        vmn.text("nu", 2).word(0).word(1).word(100).text("nu", 2).word(0).word(2).word(100);
        // The bytes are written to a .vmn file so that the File overload of importDocument is the
        // one tested.
        File file = Files.write(dir.resolve("ethanol.vmn"), vmn.out.toByteArray()).toFile();

        // The companion text comes from the context rather than from disk, and from it the M100
        // group is expected as a RepeatingUnit.
        ChemicalDocument document = new DocumentImporter().importDocument(file,
                DocumentImporterContext.builder().asVMN().withCompanionFileContent("0 M100: n\n").build());
        Molecule molecule = document.getMolecules().get(0);
        RepeatingUnit unit = assertInstanceOf(RepeatingUnit.class, molecule.getGroups().get("M100"));
        assertEquals(List.of("C", "C"), unit.getAtoms().stream().map(Atom::getSymbol).collect(Collectors.toList()));
    }
}
