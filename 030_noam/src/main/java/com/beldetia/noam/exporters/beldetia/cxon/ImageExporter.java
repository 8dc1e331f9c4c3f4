/*
 * Exports an Image as a JSON object with the "IMAGE" shape tag, its bounding-rectangle corners
 * under "points" and its source string from getProvider. A base64 image data URI of one of the
 * listed types goes under "image"; anything else goes under "url", and only in that case is an
 * optional "placeholder" added.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.graphical.Image;

import java.util.regex.Pattern;

/**
 * Image exporter.
 */
public class ImageExporter extends GraphicalObjectExporter implements JsonExporter {

    /**
     * Anchored at the start and case-insensitive, so "DATA:IMAGE/PNG;base64,..." matches, but
     * "data:image/svg+xml;base64,..." does not, because ";base64," must follow the listed subtype
     * directly.
     */
    private static final Pattern IMAGE_DATA_URI_PATTERN;
    static {
        final String regex = "^data:image/(apng|avif|gif|jpeg|png|svg|webp|bmp|ico|tiff);base64,";
        IMAGE_DATA_URI_PATTERN = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }

    private final Image image;

    ImageExporter(final Image image) {
        // The bounds go to the base class; if they are null, toJson throws when it builds the
        // points.
        super(image.getReferenceId(), image.getBounds(), "IMAGE");
        this.image = image;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject imageJson = super.toJson();

        imageJson.addArray("points", getPointJsonArray());
        if (isImageDataURI()) {
            imageJson.addProperty("image", image.getProvider());
        } else {
            imageJson.addProperty("url", image.getProvider());
            image.getPlaceHolder().ifPresent(p -> imageJson.addProperty("placeholder", p));
        }

        return imageJson;
    }

    /**
     * find() with the ^ anchor checks only the prefix; the rest of the provider string is not
     * examined.
     */
    private boolean isImageDataURI() {
        return IMAGE_DATA_URI_PATTERN.matcher(image.getProvider()).find();
    }
}
