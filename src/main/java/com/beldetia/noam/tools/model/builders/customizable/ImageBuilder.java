package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.graphical.Base64EncodedImage;

/**
 * Builds an image held in the document: its content is a base64 data URL, placed in the bounds.
 */
public class ImageBuilder extends AbstractGraphicalBuilder<Base64EncodedImage> {

    private String base64;

    public ImageBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * @param base64 the image content as a data URL, e.g. {@code data:image/png;base64,...}
     */
    public void setBase64(String base64) {
        this.base64 = base64;
    }

    @Override
    protected void validate() {
        super.validate();
        if (base64 == null) {
            throw new IllegalStateException("Image content is missing.");
        }
    }

    @Override
    protected Base64EncodedImage buildGraphical() {
        return builderContext.getGraphicalElementFactory().createBase64EncodedImage(refId, bounds, base64);
    }
}
