/*
 * Writes the MRV MHead element, which holds a MarvinGUI element whose children are mprop entries
 * built from the document's display settings. Each optional setting produces one self-closing
 * mprop with a name, an optional XSD data type and a value; absent settings are skipped. Settings
 * are written in this order: general, atom, bond, molecule. Several lengths are converted from
 * document units by dividing by DEFAULT_SCALE, some also multiplied by CC_LENGTH, and then
 * rounded.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayCharge;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.internal.DefaultComponentFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class MHeadExporter extends MrvExporterSupport {

    static final Double CC_LENGTH = 1.54; // Length of a single C-C bond
    static final Double DEFAULT_SCALE =  28.0; // The default molecule scale
    private static final double ZOOM_CONVERSION_FACTOR = 0.18; // Converts the zoom factor to the MRV scale
    /**
     * toString() yields the XSD type name that appendMprop writes into the dataType attribute.
     */
    private enum DataType {
        DOUBLE("xsd:double"), INTEGER("xsd:integer"), BOOLEAN("xsd:boolean"), FONT("xsd:mfont");

        private final String value;

        DataType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    private static final DisplayProperties DEFAULTS = DefaultComponentFactory.INSTANCE.createChemicalDocument()
            .getDisplayProperties();


    private final DisplayProperties displayProperties;

    MHeadExporter(DisplayProperties displayProperties, DocumentWriter writer) {
        super(writer);
        this.displayProperties = displayProperties;
    }

    @Override
    public void export() {
        beginElement("MHead");
        endElement();

        increaseIndentLevel();

        appendMarvinGUIProperties();

        decreaseIndentLevel();
        closeElement();
    }

    private void appendMarvinGUIProperties() {
        beginElement("MarvinGUI");
        endElement();

        increaseIndentLevel();
        appendDisplayProperties();
        appendAtomDisplayProperties();
        appendBondDisplayProperties();
        appendMoleculeDisplayProperties();
        decreaseIndentLevel();

        closeElement();
    }

    /**
     * The scale is the zoom factor times 0.18, rounded to one decimal. For example, zoom 100 gives
     * 18.0 and zoom 125 gives 22.5.
     */
    private void appendDisplayProperties() {
        displayProperties.getSaveProperties()
                .ifPresent(v -> appendBooleanMprop("saveproperties", v));
        displayProperties.getZoomFactor()
                .map(v -> format(v  * ZOOM_CONVERSION_FACTOR))
                .ifPresent(v -> appendDoubleMprop("scale", v));
    }

    /**
     * Locale.ROOT fixes '.' as the decimal separator, so parseDouble can read the text back
     * whatever the default locale is. The "#.#" pattern keeps at most one decimal, so 2.34 becomes
     * 2.3.
     */
    private double format(double value) {
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return Double.parseDouble(df.format(value));
    }

    /**
     * colorScheme is written as the lowercased enum name with no dataType attribute; the other
     * entries are typed.
     */
    private void appendMoleculeDisplayProperties() {
        MoleculeDisplayProperties mdp = displayProperties.getMoleculeDisplayProperties();
        mdp.getRsVisible().ifPresent(rsVisibility -> appendIntMprop("chiralitySupport",
                new RsVisibilityConverter().convert(rsVisibility)));
        mdp.getEzVisible().ifPresent(ez -> appendBooleanMprop("EZVisible", ez));
        mdp.getMpVisible().ifPresent(mp -> appendBooleanMprop("mpVisible", mp));
        mdp.getColorScheme().ifPresent(cs -> appendMprop("colorScheme", cs.toString().toLowerCase()));
        mdp.getChiralLabelVisible().ifPresent(clv -> appendBooleanMprop("absLabelVisible", clv));
    }

    private void appendAtomDisplayProperties() {
        AtomDisplayProperties adp = displayProperties.getAtomDisplayProperties();
        MoleculeDisplayProperties moleculeDisplayProperties = displayProperties.getMoleculeDisplayProperties();
        adp.getAtomNumbering().ifPresent(
                atomNumbering -> appendIntMprop("atomNumberingType",
                        new AtomNumberingAlgorithmConverter().convert(atomNumbering)));
        adp.getLabelFont().ifPresent(documentFont -> {
            documentFont.getSize().ifPresent(size -> {
                // The font size is divided by the default scale of 28, so size 14 gives 0.5.
                double documentFontSize = size / DEFAULT_SCALE;
                appendDoubleMprop("atomsize", documentFontSize);
            });
            // atomFont is written whenever a label font exists, even when the font has no size.
            appendMprop("atomFont", DataType.FONT, new FontEncoder().encode(documentFont));
        });
        adp.getAtomPropertiesVisible().ifPresent(v -> appendBooleanMprop("atomPropertiesVisible", v));
        adp.getAtomMappingVisible().ifPresent(v -> appendBooleanMprop("atomMappingVisible", v));
        adp.getLonePairsVisible().ifPresent(v -> appendBooleanMprop("lonePairsVisible", v));
        adp.getCalculateLonePairs().ifPresent(v -> appendBooleanMprop("lonePairsAutoCalc", v));
        adp.getLonePairsAsLine().ifPresent(v -> appendBooleanMprop("lonePairsAsLine", v));
        // chargeWithCircle is true only for CIRCLED; every other display charge writes false.
        adp.getCharge().ifPresent(v -> appendBooleanMprop("chargeWithCircle", v.equals(DisplayCharge.CIRCLED)));
        // This value comes from the molecule display properties, although it is written among the
        // atom entries.
        moleculeDisplayProperties.getStructureDisplay().ifPresent(v ->
                appendMprop("sketchCarbonVisibility", new StructureDisplayConverter().convert(v)));
        adp.getPeptide().ifPresent(v -> appendMprop("peptideDisplayType", new DisplayPeptideConverter().convert(v)));
    }

    private void appendBondDisplayProperties() {
        BondDisplayProperties bdp = displayProperties.getBondDisplayProperties();
        bdp.getAminoAcidBondColoringEnabled().ifPresent(value -> appendBooleanMprop("aminoAcidBondColoringEnabled", value));
        bdp.getBondLengthVisible().ifPresent(value -> appendBooleanMprop("bondLengthVisible", value));
        bdp.getCoordinateBondStyle().ifPresent(value -> appendMprop("coordinateBondStyle", value.toString().toLowerCase()));
        bdp.getCoordinateBondStyleAtMulticenter().ifPresent(
                value -> appendMprop("coordinateBondStyleAtMulticenter", value.toString().toLowerCase()));
        bdp.getDownWedge().ifPresent(value -> appendMprop("downWedge", value.toString().toLowerCase()));
        bdp.getAnyBond().ifPresent(value -> appendMprop("anybond", value.toString().toLowerCase()));
        bdp.getBondLength().ifPresent(value -> appendDoubleMprop("bondLength", value));
        bdp.getBoldBondWidth().ifPresent(value -> appendDoubleMprop("boldBondWidth", value));
        // Bond spacing becomes value/28, so 5.6 gives 0.2. The hash, wire and stick values are
        // multiplied by 1.54/28 = 0.055, so 28 gives 1.54.
        bdp.getBondSpacing().ifPresent(value -> appendDoubleMprop("bondSpacing", roundToTenDecimals(value / DEFAULT_SCALE)));
        bdp.getBondHashSpacing().ifPresent(value ->
                appendDoubleMprop("bondHashSpacing", roundToTenDecimals(value / DEFAULT_SCALE * CC_LENGTH)));
        bdp.getWireThickness().ifPresent(value ->
                appendDoubleMprop("wireThickness", roundToTenDecimals(value / DEFAULT_SCALE * CC_LENGTH)));
        bdp.getStickThickness().ifPresent(value ->
                appendDoubleMprop("stickThickness", roundToTenDecimals(value / DEFAULT_SCALE * CC_LENGTH)));
    }

    /**
     * BigDecimal.valueOf starts from the double's shortest decimal text, and HALF_UP at ten places
     * removes floating-point noise left by the divisions above.
     */
    private double roundToTenDecimals(double value) {
        return BigDecimal.valueOf(value)
                .setScale(10, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * The typed wrappers write the value's toString() with the matching XSD data type.
     */
    private void appendIntMprop(String name, Integer value) {
        appendMprop(name, DataType.INTEGER, value.toString());
    }

    private void appendDoubleMprop(String name, Double value) {
        appendMprop(name, DataType.DOUBLE, value.toString());
    }

    private void appendBooleanMprop(String name, Boolean value) {
        appendMprop(name, DataType.BOOLEAN, value.toString());
    }

    private void appendMprop(String name, String value) {
        appendMprop(name, null, value);
    }

    /**
     * A null dataType leaves that attribute out; the untyped overload is used for lowercased enum
     * names and converter outputs.
     */
    private void appendMprop(String name, DataType dataType, String value) {
        beginElement("mprop");
        appendAttributeWithSpace("name", name);
        if (dataType != null) {
            appendAttributeWithSpace("dataType", dataType.toString());
        }
        appendAttributeWithSpace("value", value);
        selfCloseElement();
    }
}
