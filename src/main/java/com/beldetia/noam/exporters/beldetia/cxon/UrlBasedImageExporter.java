/*
 * Adds the image URL, plus a placeholder when one exists, to the JSON produced by the shared image
 * exporter.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.UrlBasedImage;

public class UrlBasedImageExporter extends AbstractImageExporter {

    private final UrlBasedImage image;

    UrlBasedImageExporter(UrlBasedImage image) {
        super(image);
        this.image = image;
    }
    @Override
    public JsonObject toJson(){
        JsonObject imageJson = super.toJson();

        // The URL is always written.
        imageJson.addProperty("url", image.getUrl());

        // The key is left out when the image has no placeholder.
        image.getPlaceHolder()
                .ifPresent(placeHolder -> imageJson.addProperty("placeholder", placeHolder));

        return imageJson;
    }
}
