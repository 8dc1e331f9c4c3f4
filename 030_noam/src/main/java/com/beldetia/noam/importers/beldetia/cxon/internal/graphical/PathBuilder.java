/*
 * Builds a path from an SVG path string placed in the four-point bounding rectangle, with the
 * stroke and an optional fill color applied.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

public class PathBuilder extends FillableRectangleBasedBuilder<Path> {

  private static final Logger LOGGER = LoggerFactory.getLogger(PathBuilder.class);

  private String svgPath;

  public PathBuilder(GraphicalElementFactory graphicalElementFactory) {
    super(graphicalElementFactory, "path");
  }

  public void setSvgPath(String svgPath) {
    this.svgPath = svgPath;
  }


  @Override
  protected boolean preliminaryChecksPassed() {
    // Both the id and the SVG path must be set before the rectangle is built. A missing id is
    // logged, but a missing SVG path rejects the path without any message.
    if (null == id) {
      LOGGER.warn("Path id is missing. Skipping path creation.");
      return false;
    }
    return null != svgPath;
  }

  @Override
  protected Optional<Path> build(Rectangle bounds) {
    Path path = graphicalElementFactory.createPath(id, bounds, svgPath);
    addStrokeTo(path);
    addFillColorTo(path);
    return Optional.of(path);
  }
}
