package com.beldetia.noam.exporters.thomson.vmn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldetia.noam.exporters.DocumentExporter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.ExportDocuments;
import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class VmnExportTest {

    private static final int HEADER_SIZE = 125;

    private static String text(byte[] bytes, int from, int to) {
        return new String(Arrays.copyOfRange(bytes, from, to), StandardCharsets.ISO_8859_1);
    }

    @Test
    void writesTheScaffoldAtomsBondsAndAttributesWithItsAmnCompanion() throws Exception {
        ChemicalDocument document = ExportDocuments.alanineAndEthanol();
        document.getExtraProperties().add(document.getMolecules().get(0).getAtoms().get(2), "TEXTNOTES", "amine");
        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder().toVMN().build());

        byte[] vmn = exporter.export(document);

        assertEquals("vmn", exporter.getFormat());
        // header: user (8), id (12: the title is no VMN id, so the default one), 64 blanks (formula),
        // no associated structures, 32 blanks, 1, "N", one group
        assertEquals(String.format("%1$-8s", System.getProperty("user.name")).substring(0, 8), text(vmn, 2, 10));
        assertEquals("0000-00000  ", text(vmn, 10, 22));
        assertEquals(" ".repeat(64) + "\0\0" + " ".repeat(32), text(vmn, 22, 120));
        assertArrayEquals(new byte[]{1, 0, 'N', 1, 0}, Arrays.copyOfRange(vmn, 120, HEADER_SIZE));
        // scaffold (alanine): 6 atoms; each atom is a 4-character label, charge, 0, x, y, bond count
        // and per neighbour its index, bond type and stereo code
        assertArrayEquals(new byte[]{0, 0, 0, 0, 6, 0}, Arrays.copyOfRange(vmn, HEADER_SIZE, HEADER_SIZE + 6));
        assertEquals("C   ", text(vmn, 131, 135));
        // records of a1 (1 neighbour) and a2 (3 neighbours) come first
        int nitrogen = 131 + (14 + 6) + (14 + 3 * 6);
        assertEquals("N   ", text(vmn, nitrogen, nitrogen + 4));
        assertArrayEquals(new byte[]{1, 0}, Arrays.copyOfRange(vmn, nitrogen + 4, nitrogen + 6));
        // its bond to the stereo centre: neighbour 2, single, hashed wedge seen from its narrow end
        assertArrayEquals(new byte[]{2, 0, 1, 0, 16, 0}, Arrays.copyOfRange(vmn, nitrogen + 14, nitrogen + 20));
        // after a1, a2, a3, a4 (3 neighbours) and a5
        int oxide = nitrogen + (14 + 6) + (14 + 3 * 6) + (14 + 6);
        assertEquals("O   ", text(vmn, oxide, oxide + 4));
        assertArrayEquals(new byte[]{(byte) 255, 0}, Arrays.copyOfRange(vmn, oxide + 4, oxide + 6));
        // no father-son entries, no free attachments, default coefficients, one attribute:
        // the text note of atom 3 of group 0
        assertEquals("\0\0\0\0\0\0\1\0NU\0\0\3\0\3\0", text(vmn, vmn.length - 16, vmn.length));
        // the checksum counts the two-byte elements after the header, labels as one, plus 9
        int atomsInDocument = 9;
        assertEquals((vmn.length - HEADER_SIZE - 2 * atomsInDocument) / 2 + 9, (vmn[0] & 0xff) + 256 * vmn[1]);

        assertEquals("0000-00000  BELDETIA  G0*N3=amine.",
            new String(exporter.companion(document), StandardCharsets.US_ASCII));
    }

    @Test
    void writesNoCompanionWithoutNotesOrRepeatingGroups() throws Exception {
        DocumentExporter exporter = new DocumentExporter(DocumentExporterContext.builder().toVMN().build());
        assertEquals(0, exporter.companion(ExportDocuments.alanineAndEthanol()).length);
    }

    /** Symbol and charge of each atom, in order. */
    private static List<String> atoms(Molecule molecule) {
        return molecule.getAtoms().stream().map(a -> a.getSymbol() + a.getCharge()).collect(Collectors.toList());
    }

    /** Each bond as its two 1-based atom positions and its type (a wedge included). */
    private static List<String> bonds(Molecule molecule) {
        List<Atom> atoms = molecule.getAtoms();
        return molecule.getBonds().stream().map(b -> {
            int i = atoms.indexOf(b.getStart()) + 1;
            int j = atoms.indexOf(b.getEnd()) + 1;
            return Math.min(i, j) + "-" + Math.max(i, j) + b.getType();
        }).sorted().collect(Collectors.toList());
    }

    @Test
    void anExportedRecordImportsBackWithItsAtomsBondsAndCharges() throws Exception {
        // the record holds the first molecule, alanine: N+ and O-, a hashed wedge, a double bond
        ChemicalDocument document = ExportDocuments.alanineAndEthanol();
        byte[] vmn = new DocumentExporter(DocumentExporterContext.builder().toVMN().build()).export(document);

        ChemicalDocument imported = new DocumentImporter().importDocument(vmn,
                DocumentImporterContext.builder().asVMN().build());

        Molecule alanine = document.getMolecules().get(0);
        Molecule read = imported.getMolecules().get(0);
        assertEquals(atoms(alanine), atoms(read));
        assertEquals(bonds(alanine), bonds(read));
    }
}
