/*
 * Builds an image element inside four bounding points, either from embedded content or from a url
 * with an optional placeholder. The checks run before the base class verifies the point count, and
 * build picks the same source that the checks accepted.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMImage;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

public class ImageBuilder extends RectangleBasedGraphicalObjectBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageBuilder.class);

    private String content;
    private String url;
    private String placeHolder;

    public ImageBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "image");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    @Override
    protected boolean preliminaryChecksPassed() {
        // Content wins: when it is set, url and placeholder are not needed. They are only logged
        // if present, and the image is created from content alone.
        if (null != content) {
            logNonNullUrlAndPlaceholder();
            return true;
        }

        // Reached only without content, so the url becomes mandatory.
        if (null == url) {
            LOGGER.warn("Url is missing. Image creation skipped.");
            return false;
        }

        // A missing placeholder is not fatal; null is passed through to the factory.
        if (null == placeHolder) {
            LOGGER.info("Placeholder is missing. Creating image without placeholder.");
        }

        return true;
    }

    private void logNonNullUrlAndPlaceholder() {
        if (null != url) {
            LOGGER.info("Url is filled for image, but it is created based on its content. Url is ignored. (url=\"{}\"), content=\"{}\"", url, content);
        }
        if (null != placeHolder) {
            LOGGER.info("Placeholder is filled for image, but it is created based on its content. Placeholder is ignored. (placeholder=\"{}\"), content=\"{}\"", placeHolder, content);
        }
    }

    @Override
    protected Optional<NOAMGraphicalElement> build(NOAMRectangle bounds) {
        NOAMImage image;
        // Mirrors the priority in preliminaryChecksPassed, so url is non-null in the else branch.
        if (null != content) {
            image = graphicalElementFactory.createImage(bounds, content);
        } else {
            image = graphicalElementFactory.createImage(bounds, url, placeHolder);
        }
        return Optional.of(image);
    }

}
