package com.beldetia.noam.model.graphical;

import java.util.Optional;

/**
 * An image referred to by its URL, with an optional placeholder text.
 */
public interface UrlBasedImage extends Image {

    String getUrl();

    Optional<String> getPlaceHolder();

    void setPlaceHolder(String placeHolder);
}
