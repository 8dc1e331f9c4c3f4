/*
 * Writes an MHead element holding a MarvinGUI block of mprop entries for document display
 * properties. It is written only when atom numbering or a label font is set, or when valueSelector
 * picks a bond property value against the defaults of a newly created document.
 * hasNotDefaultProperty and appendBondDisplayProperties query the same five bond properties. If
 * one of them is changed alone, the block could be written with no bond entries, or a bond entry
 * could be lost when MHead is skipped.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.ValueSelector;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.tools.marvin.Dimension;
import com.beldetia.noam.tools.mrv.AtomNumberingTypeMapping;

import java.math.BigDecimal;
import java.math.RoundingMode;

class MHeadExporter extends ExporterSupport {

    /**
     * toString gives the schema type name written into each mprop's dataType attribute.
     */
    private enum DataType {
        DOUBLE("xsd:double"),
        INTEGER("xsd:integer"),
        FONT("xsd:mfont");

        private final String value;

        DataType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Computed once when the class loads, from a newly built document, and used only as the
     * comparison baseline.
     */
    private static final DisplayProperties DEFAULTS = DefaultComponentFactory.INSTANCE.createChemicalDocument()
            .getDisplayProperties();
    private static final BondDisplayProperties BOND_DEFAULTS = DEFAULTS.getBondDisplayProperties();

    private final DisplayProperties displayProperties;
    private final ValueSelector valueSelector;

    MHeadExporter(DisplayProperties displayProperties, DocumentWriter writer, ValueSelector valueSelector) {
        super(writer);
        this.displayProperties = displayProperties;
        this.valueSelector = valueSelector;
    }

    @Override
    public void export() {
        // The whole element is skipped when there is nothing to write.
        if (hasMHeadElement()) {
            beginElement("MHead");
            // should not close start tag due to mprops, if there are any GUIProps.
            endElement();
            increaseIndentLevel();
            appendMarvinGUIProperties();
            decreaseIndentLevel();
            closeElement();
        }
    }

    private boolean hasMHeadElement() {
        return displayProperties.getAtomDisplayProperties().getAtomNumbering().isPresent()
                || displayProperties.getAtomDisplayProperties().getLabelFont().isPresent()
                || hasNotDefaultProperty();
    }

    private boolean hasNotDefaultProperty() {
        BondDisplayProperties bondDisplayProperties = displayProperties.getBondDisplayProperties();
        return valueSelector.select(
                bondDisplayProperties.getBondLength(),
                BOND_DEFAULTS.getBondLength()
        ).isPresent()
                || valueSelector.select(
                        bondDisplayProperties.getBoldBondWidth(),
                        BOND_DEFAULTS.getBoldBondWidth()
                ).isPresent()
                || valueSelector.select(
                        bondDisplayProperties.getBondSpacing(),
                        BOND_DEFAULTS.getBondSpacing()
                ).isPresent()
                || valueSelector.select(
                        bondDisplayProperties.getBondHashSpacing(),
                        BOND_DEFAULTS.getBondHashSpacing()
                ).isPresent()
                || valueSelector.select(
                        bondDisplayProperties.getWireThickness(),
                        BOND_DEFAULTS.getWireThickness()
                ).isPresent();
    }

    private void appendMarvinGUIProperties() {
        beginElement("MarvinGUI");
        endElement();
        increaseIndentLevel();
        appendAtomDisplayProperties();
        appendBondDisplayProperties();
        decreaseIndentLevel();
        closeElement();
    }

    private void appendAtomDisplayProperties() {
        displayProperties.getAtomDisplayProperties().getAtomNumbering().ifPresent(numbering -> appendIntMprop(
                "atomNumberingType",
                AtomNumberingTypeMapping.getType(numbering.getAlgorithm())));

        displayProperties.getAtomDisplayProperties().getLabelFont().ifPresent(documentFont -> {
            // The font size is divided by Dimension.DEFAULT_SCALE before it is written.
            double documentFontSize = documentFont.getSize() / Dimension.DEFAULT_SCALE;
            appendDoubleMprop("atomsize", documentFontSize);
            appendMprop("atomFont", DataType.FONT, new FontEncoder().encode(documentFont));
        });
    }

    private void appendBondDisplayProperties() {
        BondDisplayProperties bondDisplayProperties = displayProperties.getBondDisplayProperties();
        // bondLength and boldBondWidth are written unchanged. bondSpacing is divided by
        // DEFAULT_SCALE, and hashSpacing and wireThickness are also multiplied by CC_LENGTH.
        valueSelector.select(
                bondDisplayProperties.getBondLength(),
                BOND_DEFAULTS.getBondLength()
        ).ifPresent(value -> appendDoubleMprop("bondLength", value));
        valueSelector.select(
                bondDisplayProperties.getBoldBondWidth(),
                BOND_DEFAULTS.getBoldBondWidth()
        ).ifPresent(value -> appendDoubleMprop("boldBondWidth", value));
        valueSelector.select(
                bondDisplayProperties.getBondSpacing(),
                BOND_DEFAULTS.getBondSpacing()
        ).ifPresent(value -> appendDoubleMprop("bondSpacing", roundToTenDecimals(value / Dimension.DEFAULT_SCALE)));
        valueSelector.select(
                bondDisplayProperties.getBondHashSpacing(),
                BOND_DEFAULTS.getBondHashSpacing()
        ).ifPresent(value -> appendDoubleMprop("bondHashSpacing",
                roundToTenDecimals(value / Dimension.DEFAULT_SCALE * Dimension.CC_LENGTH)));
        valueSelector.select(
                bondDisplayProperties.getWireThickness(),
                BOND_DEFAULTS.getWireThickness()
        ).ifPresent(value -> appendDoubleMprop("wireThickness",
                roundToTenDecimals(value / Dimension.DEFAULT_SCALE * Dimension.CC_LENGTH)));
    }

    /**
     * BigDecimal.valueOf uses the shortest decimal form of the double, then half-up rounding to
     * ten places. This removes division noise: 0.30000000000000004 becomes 0.3.
     */
    private double roundToTenDecimals(double value) {
        return BigDecimal.valueOf(value).setScale(10, RoundingMode.HALF_UP).doubleValue();
    }

    private void appendIntMprop(String name, Integer value) {
        appendMprop(name, DataType.INTEGER, value.toString());
    }

    private void appendDoubleMprop(String name, Double value) {
        // Double.toString may produce exponent notation for very small or large values.
        appendMprop(name, DataType.DOUBLE, value.toString());
    }

    private void appendMprop(String name, DataType dataType, String value) {
        beginElement("mprop");
        appendAttributeWithSpace("name", name);
        appendAttributeWithSpace("dataType", dataType.toString());
        appendAttributeWithSpace("value", value);
        selfCloseElement();
    }

}
