/*
 * Image element: a provider string, optional placeholder and bounding rectangle.
 */
package com.beldetia.noam.model.graphical;

import java.util.Optional;

public interface NOAMImage extends NOAMGraphicalElement {

    public String getProvider();

    public Optional<String> getPlaceHolder();

    public NOAMRectangle getBounds();

}
