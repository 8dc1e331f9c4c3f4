package com.beldetia.noam.importers.cambridgesoft.cdx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.utils.ByteArrayUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Binary CDX input written from the layout the CDX grammar and readers expect: a 28-byte header,
 * then objects (2-byte tag with the high bit set, 4-byte id, properties and children, 0x0000) and
 * properties (2-byte tag, 2-byte length, data), all little-endian.
 */
class CdxImportTest {

    private static final int DOCUMENT = 0x8000;
    private static final int FRAGMENT = 0x8003;
    private static final int NODE = 0x8004;
    private static final int BOND = 0x8005;
    private static final int TEXT = 0x8006;
    private static final int POSITION = 0x0200;
    private static final int NODE_TYPE = 0x0400;
    private static final int ELEMENT = 0x0402;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int nextId = 1;

    private CdxImportTest() {
        out.writeBytes("VjCD0100".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(new byte[]{4, 3, 2, 1});
        out.writeBytes(new byte[16]);
    }

    private CdxImportTest open(int tag) {
        out.writeBytes(le(6).putShort((short) tag).putInt(nextId++).array());
        return this;
    }

    private CdxImportTest close() {
        out.writeBytes(new byte[]{0, 0});
        return this;
    }

    private CdxImportTest property(int tag, byte[] data) {
        out.writeBytes(le(4).putShort((short) tag).putShort((short) data.length).array());
        out.writeBytes(data);
        return this;
    }

    /** A node: its position (y first, in 1/65536 points) and its atomic number. */
    private CdxImportTest node(int atomicNumber, int x, int y) {
        open(NODE);
        property(POSITION, le(8).putInt(y << 16).putInt(x << 16).array());
        property(ELEMENT, le(2).putShort((short) atomicNumber).array());
        return close();
    }

    private CdxImportTest bond() {
        open(BOND);
        return close();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Ethanol: one fragment, three nodes and two bond objects. */
    private static byte[] ethanol() {
        CdxImportTest cdx = new CdxImportTest();
        cdx.open(DOCUMENT).open(FRAGMENT)
                .node(6, 100, 100).node(6, 130, 100).node(8, 145, 126)
                .bond().bond()
                .close().close();
        return cdx.out.toByteArray();
    }

    /** Two fragments (N; C and Cl), a caption and a node of type "nickname", which is no atom. */
    private static byte[] twoFragments() {
        CdxImportTest cdx = new CdxImportTest();
        cdx.open(DOCUMENT).open(FRAGMENT).node(7, 10, 10).close()
                .open(FRAGMENT).node(6, 50, 10).node(17, 80, 10).bond()
                .open(NODE).property(NODE_TYPE, le(2).putShort((short) 4).array()).close()
                .close()
                .open(TEXT).property(POSITION, new byte[8]).close()
                .close();
        return cdx.out.toByteArray();
    }

    private static List<String> symbols(Molecule molecule) {
        return molecule.getAtoms().stream().map(Atom::getSymbol).collect(Collectors.toList());
    }

    @Test
    void importsFragmentsAsMolecules() throws Exception {
        DocumentImporter importer = new DocumentImporter();
        ChemicalDocument ethanol = importer.importDocument(ethanol(),
                DocumentImporterContext.builder().asCDX().build());
        assertEquals(1, ethanol.getMolecules().size());
        Molecule molecule = ethanol.getMolecules().get(0);
        assertEquals(List.of("C", "C", "O"), symbols(molecule));
        // bond objects are read and passed over: the reader makes no bonds
        assertEquals(0, molecule.getBonds().size());
        // 30 points to the right of the first atom is one C-C bond length (1.54) in the model
        assertEquals(1.54, molecule.getAtoms().get(1).getLocation().getX()
                - molecule.getAtoms().get(0).getLocation().getX(), 1e-9);

        // no format named: the CDX module recognizes the byte-array string
        ChemicalDocument two = importer.importDocument(ByteArrayUtils.toByteArrayString(twoFragments()),
                DocumentImporterContext.builder().build());
        assertEquals(List.of(List.of("N"), List.of("C", "Cl")),
                two.getMolecules().stream().map(CdxImportTest::symbols).collect(Collectors.toList()));
    }

    @Test
    void truncatedInputIsReported() {
        byte[] whole = ethanol();
        DocumentImporterContext cdx = DocumentImporterContext.builder().asCDX().build();
        // cut inside an object id, inside a property's data, and before the last end of object
        for (int length : new int[]{33, 40, whole.length - 2}) {
            byte[] cut = Arrays.copyOf(whole, length);
            assertThrows(FormatMismatchException.class, () -> new DocumentImporter().importDocument(cut, cdx),
                    "cut at " + length);
        }
    }
}
