/*
 * Turns one bond into MRV bond markup, with hashed and bold flags taken from either the bond or
 * its display style. Stereo bonds get an open tag with order 1, a nested bondStereo child and a
 * close tag. Other bonds get a single self-closing tag whose order is the bond type's value.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;

/**
 * Exports {@link NOAMBond} into MRV file format syntax.
 * 
 *
 */
class MRVBondExporter {

    /**
     * The %s fields take the bond id, the start and end atom ids and the extra attribute text, and
     * %d takes the order.
     */
    private static final String INLINE_BOND_TEMPLATE
            = "<bond id=\"%s\" atomRefs2=\"%s %s\" order=\"%d\"%s />";
    private static final String BOND_OPEN_TEMPLATE
            = "<bond id=\"%s\" atomRefs2=\"%s %s\" order=\"%d\"%s>";
    private static final String BOND_CLOSE_TEMPLATE = "</bond>";
    private static final String BOND_STEREO_TEMPLATE = "<bondStereo>%c</bondStereo>";
    private static final String BOND_STEREO2_TEMPLATE = "<bondStereo convention=\"MDL\" conventionValue=\"%d\"/>";

    private BondDisplayProperties displayProperties;

    private NOAMBond bond;

    MRVBondExporter(NOAMBond bond, BondDisplayProperties displayProperties) {
        this.bond = bond;
        this.displayProperties = displayProperties;
    }

    public void write(DocumentWriter writer) {
        // Collects optional attributes, each with a leading space so it can follow order directly;
        // it stays empty when neither flag applies.
        String rest = "";
        if (bond.isHashed() || displayProperties.getBondStyle(bond) == BondStyle.HASHED) {
            rest += " mrvHashed=\"true\"";
        }
        // Checked separately from the hashed case, so one bond can carry both mrvHashed and
        // mrvBold.
        if (bond.isBold() || displayProperties.getBondStyle(bond) == BondStyle.BOLD) {
            rest += " mrvBold=\"true\"";
        }

        if (bond.getType().isStereo()) {
            // Stereo bonds always write order 1, whatever the type's value is.
            writer.appendLine(String.format(BOND_OPEN_TEMPLATE,
                    bond.getReferenceId(),
                    bond.getStart().getReferenceId(),
                    bond.getEnd().getReferenceId(),
                    1,
                    rest
            ));

            writer.increaseIndentLevel();
            if (bond.getType() == BondType.UP) {
                writer.appendLine(String.format(BOND_STEREO_TEMPLATE, 'W'));
            } else if (bond.getType() == BondType.DOWN) {
                writer.appendLine(String.format(BOND_STEREO_TEMPLATE, 'H'));
            } else if (bond.getType() == BondType.UP_OR_DOWN) {
                writer.appendLine(String.format(BOND_STEREO2_TEMPLATE, 4));
            }
            writer.decreaseIndentLevel();
            writer.appendLine(BOND_CLOSE_TEMPLATE);

        } else {
            // Non-stereo bonds take their order from the type's value, so a value of 2 gives
            // order="2".
            writer.appendLine(String.format(INLINE_BOND_TEMPLATE,
                    bond.getReferenceId(),
                    bond.getStart().getReferenceId(),
                    bond.getEnd().getReferenceId(),
                    bond.getType().getValue(),
                    rest
            ));
        }
    }
}
