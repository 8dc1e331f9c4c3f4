/*
 * Writes an image as a graphical element with shape "IMAGE", its bounds as points and, when the
 * image has one, its crop bounds.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.Image;

abstract class AbstractImageExporter
        extends AbstractGraphicalElementExporter
        implements JsonExporter {

    private final Image image;

    AbstractImageExporter(Image image) {
        super(image, "IMAGE");
        this.image = image;
    }

    @Override
    public JsonObject toJson() {
        JsonObject imageJson = super.toJson();
        imageJson.addProperty("points", JsonFactory.getBoundsJsonArray(this.image.getBounds()));
        // No "crop" key is written for an uncropped image; both arrays use the same
        // bounds-to-array conversion.
        this.image.getCrop().ifPresent(cropBounds -> imageJson.addArray("crop",
                JsonFactory.getBoundsJsonArray(cropBounds)));
        return imageJson;
    }

}
