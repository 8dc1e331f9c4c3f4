/*
 * Builds the display-override JSON for one bond-like object: its reference id, then color,
 * double-bond alignment, stereo label location, bond style, and start and end locations. Optional
 * lookups are written only when present. Alignment and style are written only when they are
 * non-null and not DEFAULT, so a bond with no overrides yields just its id.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;

class CustomBondDisplayPropertyExporter implements JsonExporter {

    private final BondLike bond;
    private final BondDisplayProperties properties;
    /**
     * Filled in place by toJson and returned from it, so each bond needs its own exporter to get a
     * fresh object.
     */
    private final JsonObject propertiesJson = new JsonObject();

    /**
     * The constructor takes the properties before the bond, the reverse of the atom exporter's
     * argument order.
     */
    CustomBondDisplayPropertyExporter(BondDisplayProperties bondDisplayProperties,
            BondLike bond) {
        this.bond = bond;
        this.properties = bondDisplayProperties;
    }

    @Override
    public JsonObject toJson() {
        appendId();
        appendColorIfPresent();
        appendAlignmentIfPresent();
        appendStereoLocationIfPresent();
        appendBondStyleIfPresent();
        appendStartLocationIfPresent();
        appendEndLocationIfPresent();
        return propertiesJson;
    }

    private void appendId() {
        propertiesJson.addProperty("id", bond.getReferenceId());
    }

    private void appendColorIfPresent() {
        // The color is written as its value, under the same "color" key the atom exporter uses.
        properties.getBondColor(bond)
            .ifPresent(color -> propertiesJson.addProperty("color", color.getValue()));
    }

    private void appendAlignmentIfPresent() {
        BondAlignment alignment = properties.getBondAlignment(bond);
        // A null or DEFAULT alignment counts as no override and is left out. Any other alignment
        // is written through toString() under "doubleBondAlignment".
        if (alignment != null && alignment != BondAlignment.DEFAULT) {
            propertiesJson.addProperty("doubleBondAlignment", alignment.toString());
        }
    }

    private void appendStereoLocationIfPresent() {
        properties.getStereoLocation(bond)
            .ifPresent(location -> propertiesJson.addProperty("stereoLabelLocation", location));
    }

    private void appendBondStyleIfPresent() {
        BondStyle style = properties.getBondStyle(bond);
        // Follows the same rule as the alignment: a null or DEFAULT style produces no "bondStyle"
        // key.
        if (style != null && style != BondStyle.DEFAULT) {
            propertiesJson.addProperty("bondStyle", style.toString());
        }
    }

    private void appendStartLocationIfPresent() {
        properties.getStartLocation(bond).ifPresent(
            location -> propertiesJson.addProperty("startLocation", location));
    }

    private void appendEndLocationIfPresent() {
        properties.getEndLocation(bond).ifPresent(
            location -> propertiesJson.addProperty("endLocation", location));
    }
}
