/*
 * Writes a plus sign as the inherited line-element JSON tagged "PLUSSIGN", with its bounds added
 * under "points".
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.PlusSign;

public class PlusSignExporter extends AbstractWithLineExporter implements JsonExporter {

    private final PlusSign plusSign;

    PlusSignExporter(PlusSign plusSign) {
        super(plusSign, "PLUSSIGN", "line");
        this.plusSign = plusSign;

    }

    @Override
    public JsonObject toJson() {
        JsonObject json = super.toJson();
        // The bounds go under the same "points" key that paths use, built by
        // JsonFactory.getBoundsJsonArray.
        json.addProperty("points", JsonFactory.getBoundsJsonArray(plusSign.getBounds()));

        return json;
    }

}
