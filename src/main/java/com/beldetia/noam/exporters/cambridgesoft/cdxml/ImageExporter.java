/*
 * Writes one self-closed embeddedobject element for an image, with its id and, when the image has
 * bounds, a bounding box. The image data is written as hex in an attribute named after the image
 * type.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;


import java.util.List;

/**
 * Exports embedded images as {@code CDXML}.
 */
public class ImageExporter extends CdxmlExporterSupport implements Exporter {

    private final ImageDataDecoder decoder;

    ImageExporter(ImageDataDecoder decoder, CdxmlExporterContext context) {
        super(context);
        this.decoder = decoder;
    }

    @Override
    public void export() {
        beginEmbedded();
        appendId();
        appendBounds();
        appendContent();
        closeEmbedded();
    }

    private void beginEmbedded() {
        beginElement("embeddedobject");
    }

    protected void appendId() {
        appendAttributeWithSpace("id", getContext().getIdFor(decoder.getImage()));
    }

    protected void appendBounds() {
        decoder.getBounds().ifPresent(bounds -> appendBoundingBox(List.of(bounds.getTopLeft(),
            bounds.getBottomRight())));
    }

    private void appendContent() {
        // The attribute name is the upper-cased media type, such as PNG.
        appendAttributeWithSpace(decoder.getImageType(), decoder.getHexified());
    }

    private void closeEmbedded() {
        selfCloseElement();
    }

}
