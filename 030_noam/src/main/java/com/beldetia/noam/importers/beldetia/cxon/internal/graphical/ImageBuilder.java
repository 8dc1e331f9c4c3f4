/*
 * Builds an image inside the four-point bounding rectangle, either from inline content or from a
 * url with an optional placeholder. preliminaryChecksPassed decides which source is usable before
 * the rectangle is made, and build(Rectangle) picks the matching factory method. No stroke is
 * applied.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Image;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

/**
 * Builder for {@link Image}.
 */
public class ImageBuilder extends RectangleBasedGraphicalObjectBuilder<Image> {

  private static final Logger LOGGER = LoggerFactory.getLogger(ImageBuilder.class);

  private String content;
  private String url;
  private String placeHolder;

  public ImageBuilder(GraphicalElementFactory graphicalElementFactory) {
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
    if (null == id) {
      LOGGER.warn("Image id is missing. Skipping image creation.");
      return false;
    }
    // Content takes priority: once it is present, the url and placeholder are not required, and if
    // they are also given they are only logged and ignored.
    if (null != content) {
      logNonNullUrlAndPlaceholder();
      return true;
    }
    if (null == url) {
      LOGGER.warn("Url is missing. Image creation skipped.");
      return false;
    }
    // Without content, a placeholder is optional and null is passed on to the factory.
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
      LOGGER.info("Placeholder is filled for image, but it is created based on its content. Placeholder is ignored. " +
          "(placeholder=\"{}\"), content=\"{}\"", placeHolder, content);
    }
  }

  @Override
  protected Optional<Image> build(Rectangle bounds) {
    // Uses the same test as the checks: when content is set the content overload is called,
    // otherwise the url and placeholder one, and the checks guarantee the url is present.
    Image image = null != content ?
        graphicalElementFactory.createImage(id, bounds, content) :
        graphicalElementFactory.createImage(id, bounds, url, placeHolder);
    return Optional.of(image);
  }
}
