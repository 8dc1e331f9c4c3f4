/*
 * Builds a straight line as a two-point PolyLine with the stroke applied.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.PolyLine;

import java.util.Optional;

public class LineBuilder extends PointListBasedGraphicalObjectBuilder<PolyLine> {

  private static final Logger LOGGER = LoggerFactory.getLogger(LineBuilder.class);

  public LineBuilder(GraphicalElementFactory graphicalElementFactory) {
    // The limit of 2 makes setLocation drop every point after the second, so a line uses the first
    // two points given.
    super(graphicalElementFactory, "line", 2);
  }

  @Override
  public Optional<PolyLine> build() {
    if (null == id) {
      LOGGER.warn("Line id is missing. Skipping line creation.");
      return Optional.empty();
    }
    
    // With the cap at 2, this rejects zero or one point; more than two can never be stored.
    if (points.size() < 2) {
      LOGGER.warn("Cannot create a line with less than 2 points. Skipping creation of graphical line.");
      return Optional.empty();
    }

    PolyLine line = graphicalElementFactory.createPolyLine(id, points);
    addStrokeTo(line);
    return Optional.of(line);
  }
}
