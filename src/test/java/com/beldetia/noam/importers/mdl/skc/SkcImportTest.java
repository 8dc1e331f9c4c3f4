package com.beldetia.noam.importers.mdl.skc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beldetia.noam.importers.DocumentImporter;
import com.beldetia.noam.importers.DocumentImporterContext;
import com.beldetia.noam.importers.exceptions.FormatMismatchException;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.utils.ByteArrayUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Binary SKC input written from the layout the SKC grammar and property readers expect: tagged
 * properties (tag, 2-byte little-endian length, data), tag 0x01 opens an object, 0x02 closes it.
 */
class SkcImportTest {

    private static final int OBJECT = 0x01;
    private static final int END = 0x02;
    private static final int NAME = 0x03;
    private static final int ATOM_COORDS = 22;
    private static final int ATOM_TYPE = 23;
    private static final int ATOM_CHARGE = 27;
    private static final int BOND_ATOMS = 39;
    private static final int BOND_TYPE = 40;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private SkcImportTest property(int tag, byte[] data) {
        out.write(tag);
        out.write(data.length & 0xFF);
        out.write(data.length >> 8);
        out.writeBytes(data);
        return this;
    }

    private SkcImportTest open(int objectTag) {
        return property(OBJECT, new byte[]{(byte) objectTag});
    }

    private SkcImportTest close() {
        out.write(END);
        return this;
    }

    private SkcImportTest atom(int atomicNumber, float x, float y, int charge) {
        open(0x21);
        property(ATOM_TYPE, le(2).putShort((short) atomicNumber).array());
        property(ATOM_COORDS, le(8).putFloat(x).putFloat(y).array());
        if (charge != 0) {
            property(ATOM_CHARGE, new byte[]{(byte) (charge + 16)});
        }
        return close();
    }

    private SkcImportTest bond(int start, int end, int type) {
        open(0x20);
        property(BOND_ATOMS, le(4).putShort((short) start).putShort((short) end).array());
        property(BOND_TYPE, new byte[]{(byte) type});
        return close();
    }

    /** An S-group of the given type with one attachment: bond -1 for an attachment without a bond. */
    private SkcImportTest sgroup(int type, int bond, int atom) {
        open(0x22).property(54, new byte[]{(byte) type});
        return property(164, le(9).put((byte) 1).put((byte) 0).putShort((short) bond).putShort((short) atom).array())
                .close();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private SkcImportTest name(String name) {
        byte[] text = name.getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[text.length + 1];
        data[0] = (byte) text.length;
        System.arraycopy(text, 0, data, 1, text.length);
        return property(NAME, data);
    }

    /** Ethanol: C-C-O, two single bonds. */
    private static byte[] ethanol() {
        SkcImportTest skc = new SkcImportTest();
        skc.name("ethanol").open(0x0C)
                .atom(6, 0f, 0f, 0).atom(6, 20f, 0f, 0).atom(8, 30f, 17f, 0)
                .bond(0, 1, 1).bond(1, 2, 1)
                .close();
        return skc.out.toByteArray();
    }

    private static ChemicalDocument importSkc(byte[] input) throws Exception {
        // no recognition module is registered for SKC, so the byte[] entry would decode the bytes as
        // text: the input goes in as a byte-array string
        return new DocumentImporter().importDocument(ByteArrayUtils.toByteArrayString(input),
                DocumentImporterContext.builder().asSKC().build());
    }

    @Test
    void truncatedInputIsReported() {
        byte[] whole = ethanol();
        // cut inside the data of the last bond's type property, then after a complete property
        // (the molecule is never closed)
        for (int length : new int[]{whole.length - 3, whole.length - 1}) {
            byte[] cut = Arrays.copyOf(whole, length);
            assertThrows(FormatMismatchException.class, () -> importSkc(cut), "cut at " + length);
        }
    }

    @Test
    void importsASketchWithAnEmptyName() throws Exception {
        SkcImportTest skc = new SkcImportTest();
        skc.property(NAME, new byte[0]).open(0x0C)
                .atom(6, 0f, 0f, 0).atom(8, 20f, 0f, 0)
                .bond(0, 1, 1)
                .close();

        ChemicalDocument document = importSkc(skc.out.toByteArray());

        assertEquals("", document.getTitle());
        assertEquals(2, document.getMolecules().get(0).getAtoms().size());
    }

    @Test
    void attachesTheDataOfADataGroupOverTwoAtoms() throws Exception {
        SkcImportTest skc = new SkcImportTest();
        skc.name("ethanol").open(0x0C)
                .atom(6, 0f, 0f, 0).atom(6, 20f, 0f, 0).atom(8, 30f, 17f, 0)
                .bond(0, 1, 1).bond(1, 2, 1)
                .open(0x23).property(250, le(2).putShort((short) 2).array())
                .property(251, le(4).putShort((short) 0).putShort((short) 2).array())
                .property(252, "\u0003pKa".getBytes(StandardCharsets.ISO_8859_1)).close()
                .close();

        AttachedData data = importSkc(skc.out.toByteArray()).getAttachedData().get(0);

        assertEquals("pKa", data.getName());
        assertEquals(2, ((Group) data.getTarget().get(0)).getAtoms().size());
    }

    @Test
    void importsASuperatomWhoseAttachmentHasNoBond() throws Exception {
        SkcImportTest skc = new SkcImportTest();
        // a generic group on the first carbon, then a superatom attached at the oxygen without a bond
        skc.name("ethanol").open(0x0C)
                .atom(6, 0f, 0f, 0).atom(6, 20f, 0f, 0).atom(8, 30f, 17f, 0)
                .bond(0, 1, 1).bond(1, 2, 1)
                .sgroup(17, 3, 0).sgroup(2, -1, 2)
                .close();

        assertEquals(1, importSkc(skc.out.toByteArray()).getMolecules().get(0).getGroups().size());
    }
}
