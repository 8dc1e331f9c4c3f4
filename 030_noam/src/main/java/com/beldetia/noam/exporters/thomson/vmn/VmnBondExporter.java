package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.exporters.writers.DocumentWriter;

/**
 * Exports a bond inside a group.
 *
 */
final class VmnBondExporter {
    private BondData bondData;

    /**
     * Constructor
     * @param bondData the data of the bond containing enough
     * information to export this bond.
     *
     */
    VmnBondExporter(BondData bondData) {
        this.bondData = bondData;
    }

    /**
     * Write the bond
     * @param writer the DocumentWriter
     */
    void write(DocumentWriter writer) {
        // Each bond record is three values in this fixed order: neighbour index, bond type code,
        // stereo code.
        writer.append(bondData.getOtherIndex());
        writer.append(bondData.getBondType());
        writer.append(bondData.getStereoChemistry());
    }

}
