/*
 * Writes an acetate sketch byte by byte into one shared buffer, reads it back through MolImporter
 * with the format name "skc", and compares the SMILES. The helpers must be called in nesting
 * order: open the outer object, write the atoms, then the bonds, then the final close.
 */
package com.beldetia.noam.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

/**
 * A binary SKC sketch (tagged properties: tag, 2-byte little-endian length, data; tag 0x01 opens
 * an object, 0x02 closes it) read by name through the format registry, the SKC importer of the
 * document model and the connector.
 */
class SkcThroughRegistryTest {

    /**
     * Holds the whole sketch. Each helper appends to it, so call order is byte order.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void property(int tag, byte[] data) {
        out.write(tag);
        // Low byte then high byte, so 8 bytes of data give 0x08, 0x00.
        out.write(data.length & 0xFF);
        out.write(data.length >> 8);
        out.writeBytes(data);
    }

    private void atom(int atomicNumber, float x, float y, int charge) {
        property(0x01, new byte[] {0x21});
        property(23, le(2).putShort((short) atomicNumber).array());
        property(22, le(8).putFloat(x).putFloat(y).array());
        if (charge != 0) {
            // The charge is stored offset by 16, so -1 is written as 15; a zero charge writes no
            // property.
            property(27, new byte[] {(byte) (charge + 16)});
        }
        // Closes the atom object opened above.
        out.write(0x02);
    }

    private void bond(int start, int end, int type) {
        property(0x01, new byte[] {0x20});
        // Endpoints are zero-based atom positions, in the order the atoms were written.
        property(39, le(4).putShort((short) start).putShort((short) end).array());
        property(40, new byte[] {(byte) type});
        out.write(0x02);
    }

    /**
     * Values are written little-endian, like the length bytes.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    void skcSketchImportsByName() throws Exception {
        // acetate: C-C(=O)-[O-]
        property(0x01, new byte[] {0x0C});
        atom(6, 0f, 0f, 0);
        atom(6, 20f, 0f, 0);
        atom(8, 30f, 17f, 0);
        atom(8, 30f, -17f, -1);
        bond(0, 1, 1);
        bond(1, 2, 2);
        bond(1, 3, 1);
        out.write(0x02);
        Molecule mol = new MolImporter(new ByteArrayInputStream(out.toByteArray()), "skc").read();
        assertEquals("CC(=O)[O-]", MolExporter.exportToFormat(mol, "smiles"));
    }
}
