/*
 * Writes a document's bond display settings through the inherited append helpers. It writes a
 * fixed run of flag, number and enum-name properties, then a "customized" array. That array holds
 * one block per bond that has its own color, giving the bond's reference id and color value.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Exports bond display properties to cxon.
 */
class BondDisplayPropertyExporter extends ExporterSupport implements Exporter {

    private final NOAMChemicalDocument document;
    private final BondDisplayProperties bondDisplayProperties;

    BondDisplayPropertyExporter(NOAMChemicalDocument document, DocumentWriter writer) {
        super(writer, false);
        this.document = document;
        // The settings object is read once at construction and used for every later export call.
        this.bondDisplayProperties = document.getDisplayProperties().getBondDisplayProperties();
    }

    private List<NOAMBond> getAllBonds() {
        // Bonds are gathered across all molecules in the order they are returned, which fixes the
        // order of the customized entries.
        return document.getMolecules().stream().flatMap(x -> x.getBonds().stream()).collect(Collectors.toList());
    }

    @Override
    public void export() {
        appendProperty("aminoAcidBondColoringEnabled", bondDisplayProperties.isAminoAcidBondColoringEnabled());
        appendCommaLine();
        appendProperty("bondLength", bondDisplayProperties.getBondLength());
        appendCommaLine();
        appendProperty("bondLengthVisible", bondDisplayProperties.isBondLengthVisible());
        appendCommaLine();
        appendProperty("coordinateBondStyle", bondDisplayProperties.getCoordinateBondStyle().name());
        appendCommaLine();
        appendProperty("coordinateBondStyleAtMulticenter", bondDisplayProperties.getCoordinateBondStyleAtMulticenter().name());
        appendCommaLine();
        appendProperty("boldBondWidth", bondDisplayProperties.getBoldBondWidth());
        appendCommaLine();
        appendProperty("bondSpacing", bondDisplayProperties.getBondSpacing());
        appendCommaLine();
        appendProperty("bondHashSpacing", bondDisplayProperties.getBondHashSpacing());
        appendCommaLine();
        appendProperty("wireThickness", bondDisplayProperties.getWireThickness());
        appendCommaLine();
        appendProperty("stickThickness", bondDisplayProperties.getStickThickness());
        appendCommaLine();
        appendProperty("downWedge", bondDisplayProperties.getDownWedge().name());
        appendCommaLine();
        // No separator follows anyBond, because each colored bond writes its own leading comma
        // line, so an export with no colored bonds ends here without a trailing comma.
        appendProperty("anyBond", bondDisplayProperties.getAnybond().name());

        // first marks whether the array has been opened; it stays true if no bond has a color, in
        // which case no customized key is written.
        boolean first = true;
        for (NOAMBond bond : getAllBonds()) {
            Optional<Color> optColor = bondDisplayProperties.getBondColor(bond);
            if (optColor.isPresent()) {
                appendCommaLine();
                if (first) {
                    first = false;
                    beginArrayProperty("customized");
                    appendLine();
                }
                beginBlock();
                appendProperty("id", bond.getReferenceId());
                appendCommaLine();
                // The color is known to be present here, so this always runs; as the block's last
                // entry it is followed by a plain line, not a comma line.
                optColor.ifPresent(color -> {
                    appendProperty("color", color.getValue());
                    appendLine();
                });
                endBlock();
            }
        }
        appendLine();
        // The array is closed only when at least one bond opened it, keeping the begin and end
        // calls paired.
        if (!first) {
            endArray();
            appendLine();
        }
    }

}
