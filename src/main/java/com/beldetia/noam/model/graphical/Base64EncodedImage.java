package com.beldetia.noam.model.graphical;

/**
 * An image whose content is held in the document, Base64 encoded.
 */
public interface Base64EncodedImage extends Image {

    String getContent();
}
