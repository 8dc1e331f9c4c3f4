/*
 * Builds a bracket from the bounding rectangle that RectangleBasedGraphicalObjectBuilder derives
 * from four points. No check runs before the rectangle is made, so the id is tested only after it
 * exists. A missing type is filled in with the default.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;

import java.util.Optional;

public class BracketBuilder extends RectangleBasedGraphicalObjectBuilder<Bracket> {

  private static final Logger LOGGER = LoggerFactory.getLogger(BracketBuilder.class);

  private final Bracket.BracketType defaultBracketType;
  private Bracket.BracketType bracketType;

  public BracketBuilder(GraphicalElementFactory graphicalElementFactory) {
    this(graphicalElementFactory, Bracket.BracketType.SQUARE);
  }

  /**
   * Keeps the fallback type apart from the type read from input; the public constructor fixes it
   * to SQUARE.
   */
  private BracketBuilder(GraphicalElementFactory graphicalElementFactory, Bracket.BracketType defaultBracketType) {
    super(graphicalElementFactory, "bracket");
    this.defaultBracketType = defaultBracketType;
  }

  public void setBracketType(Bracket.BracketType bracketType) {
    this.bracketType = bracketType;
  }

  @Override
  protected boolean preliminaryChecksPassed() {
    return true;
  }

  @Override
  protected Optional<Bracket> build(Rectangle bounds) {
    if (null == id) {
      LOGGER.warn("Bracket id is missing. Skipping bracket creation.");
      return Optional.empty();
    }
    if (null == bracketType) {
      LOGGER.debug("Bracket type is not set. Defaulting to {}.", defaultBracketType);
      bracketType = defaultBracketType;
    }
    // Every bracket gets DOUBLE orientation; only its type and stroke vary.
    Bracket bracket = graphicalElementFactory.createBracket(id, bounds, bracketType, Bracket.BracketOrientation.DOUBLE);
    addStrokeTo(bracket);
    return Optional.of(bracket);
  }
}
