/*
 * Collects the display overrides for one atom into a single JSON object. The atom's reference id
 * comes first, then color, font, formatted label, and the locations and colors of the map, charge
 * and stereo labels. Each of these is added only when the display-properties lookup for this atom
 * returns a value. toJson fills an object held in a field, so calling it twice on one instance
 * writes into the same object again.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;

class CustomAtomDisplayPropertiesExporter implements JsonExporter {

    private final AtomDisplayProperties properties;
    private final Atom atom;
    /**
     * Created once per exporter and returned by toJson; every append helper writes into it.
     */
    private final JsonObject propertiesJson = new JsonObject();

    CustomAtomDisplayPropertiesExporter(AtomDisplayProperties properties, Atom atom) {
        this.properties = properties;
        this.atom = atom;
    }

    @Override
    public JsonObject toJson() {
        // The id is always written, so the result is never empty even for an atom with no
        // overrides.
        appendId();
        appendColorIfPresent();
        appendFontIfPresent();
        appendFormattedLabelIfPresent();
        appendMapLocationIfPresent();
        appendChargeLocationIfPresent();
        appendStereoLocationIfPresent();
        appendMapColorIfPresent();
        appendChargeColorIfPresent();
        appendStereoColorIfPresent();
        return propertiesJson;
    }

    private void appendId() {
        propertiesJson.addProperty("id", atom.getReferenceId());
    }

    private void appendColorIfPresent() {
        // The color object is unwrapped to its value rather than written whole.
        properties.getAtomColor(atom)
            .ifPresent(
                color -> propertiesJson.addProperty("color", color.getValue()));
    }

    private void appendFontIfPresent() {
        // JsonFactory.toFont expands the font into a property keyed "labelFont".
        properties.getAtomFont(atom)
            .ifPresent( font -> propertiesJson.addProperty(JsonFactory.toFont("labelFont", font)));
    }

    private void appendFormattedLabelIfPresent() {
        List<FormattedText> formattedLabel = properties.getFormattedLabel(atom);
        // An empty list means the atom has no formatted label, so the key is left out instead of
        // being written as an empty array.
        if (!formattedLabel.isEmpty()) {
            propertiesJson.addProperty(
                JsonFactory.toArray("formattedLabel", formattedLabel));
        }
    }

    /**
     * The JSON keys differ from the lookup names: map location becomes "atomMappingLocation",
     * stereo location becomes "stereoLabelLocation" and stereo label color becomes "stereoColor".
     */
    private void appendMapLocationIfPresent() {
        properties.getMapLocation(atom)
            .ifPresent(location -> propertiesJson.addProperty(
                "atomMappingLocation",
                location));
    }

    private void appendChargeLocationIfPresent() {
        properties.getChargeLocation(atom).ifPresent(
            location -> propertiesJson.addProperty("chargeLocation", location));
    }

    private void appendStereoLocationIfPresent() {
        properties.getStereoLocation(atom)
            .ifPresent(location -> propertiesJson.addProperty(
                "stereoLabelLocation",
                location));
    }

    /**
     * Unlike the main atom color, the map, charge and stereo colors go to addProperty as returned,
     * without calling getValue().
     */
    private void appendMapColorIfPresent() {
        properties.getMapColor(atom)
            .ifPresent(color -> propertiesJson.addProperty("mapColor", color));
    }

    private void appendChargeColorIfPresent() {
        properties.getChargeColor(atom)
            .ifPresent(color -> propertiesJson.addProperty("chargeColor", color));
    }

    private void appendStereoColorIfPresent() {
        properties.getStereoLabelColor(atom)
            .ifPresent(color -> propertiesJson.addProperty("stereoColor", color));
    }

}
