/*
 * Builds the JSON for a bracket graphic on top of the line-based output from the superclass, which
 * is created with the "BRACKET" and "line" labels. It then adds the bounding points, the bracket
 * type and the orientation.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.Bracket;

class BracketExporter extends AbstractWithLineExporter implements JsonExporter {

    private final Bracket bracket;

    BracketExporter(final Bracket bracket) {
        super(bracket, "BRACKET", "line");
        this.bracket = bracket;
    }

    @Override
    public JsonObject toJson() {
        // Starts from the superclass JSON, so the keys added here sit beside the common line
        // properties in one object.
        JsonObject json = super.toJson();
        json.addProperty("points", JsonFactory.getBoundsJsonArray(bracket.getBounds()));
        json.addProperty("type", bracket.getBracketType().name());
        /**
         * There's no need to add the DOUBLE orientation to the resulting JSON
         */
        if (bracket.getOrientation() != Bracket.BracketOrientation.DOUBLE) {
            // "single" is true for SINGLE and false for any other orientation that is not DOUBLE,
            // while DOUBLE writes no key at all, so the absence of "single" marks DOUBLE.
            json.addProperty("single", bracket.getOrientation() == Bracket.BracketOrientation.SINGLE);
        }
        return json;
    }


}
