/*
 * Collects the parts of an arrow and turns them into an Arrow through the GraphicalElementFactory.
 * The head and tail locations and the id inherited from GraphicalObjectBuilder are required. Head
 * size falls back to fixed defaults and the type to SINGLE, and addStrokeTo applies line thickness
 * and color afterwards.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowHead;
import com.beldetia.noam.model.graphical.ArrowTail;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.internal.graphical.DefaultArrowHead;
import com.beldetia.noam.model.internal.graphical.DefaultArrowTail;

import java.util.Objects;
import java.util.Optional;

/**
 * Builder for arrows.
 */
public class ArrowBuilder extends GraphicalObjectBuilder<Arrow> {

  private static final Logger LOGGER = LoggerFactory.getLogger(ArrowBuilder.class);

  private Point headLocation;
  private Point tailLocation;
  /**
   * Boxed so that null can mean the input gave no value; build() then substitutes the defaults
   * below.
   */
  private Double headLength;
  private Double headWidth;
  private Arrow.ArrowType arrowType = Arrow.ArrowType.SINGLE;

  private static final Double DEFAULT_HEAD_LENGTH = 17d;
  private static final Double DEFAULT_HEAD_WIDTH = 11d;


  public ArrowBuilder(GraphicalElementFactory graphicalElementFactory) {
    super(graphicalElementFactory, "arrow");
  }

  public void setHeadLocation(Point headLocation) {
    this.headLocation = headLocation;
  }

  public void setTailLocation(Point tailLocation) {
    this.tailLocation = tailLocation;
  }

  public void setHeadLength(double headLength) {
    this.headLength = headLength;
  }

  public void setHeadWidth(double headWidth) {
    this.headWidth = headWidth;
  }

  public void setArrowType(String type) {
    // A null type throws NullPointerException here. Otherwise surrounding spaces are dropped and
    // the name is upper-cased, so " single " becomes SINGLE.
    String t = Objects.requireNonNull(type).trim();
    try {
      arrowType = Arrow.ArrowType.valueOf(t.toUpperCase());
    } catch (IllegalArgumentException e) {
      LOGGER.warn("Unknown arrow type ({}), using SINGLE", type);
    }
  }

  @Override
  public Optional<Arrow> build() {
    if (null == id) {
      LOGGER.warn("Arrow id is missing. Skipping arrow creation.");
      return Optional.empty();
    }
    if (null == headLocation) {
      LOGGER.warn("Arrow head is missing. Skipping arrow creation.");
      return Optional.empty();
    }
    if (null == tailLocation) {
      LOGGER.warn("Arrow tail is missing. Skipping arrow creation.");
      return Optional.empty();
    }
    // The default is written into the field, so a second build() on the same builder reuses it
    // without warning again.
    if (null == headLength) {
      LOGGER.warn("Arrow headLength is missing in input. Setting default {}", DEFAULT_HEAD_LENGTH);
      headLength = DEFAULT_HEAD_LENGTH;
    }
    if (null == headWidth) {
      LOGGER.warn("Arrow headWidth is missing in input. Setting default {}", DEFAULT_HEAD_WIDTH);
      headWidth = DEFAULT_HEAD_WIDTH;
    }

    ArrowHead head = new DefaultArrowHead(headLocation, headLength, headWidth);
    ArrowTail tail = new DefaultArrowTail(tailLocation);
    Arrow arrow = graphicalElementFactory.createArrow(id, head, tail, arrowType);
    addStrokeTo(arrow);
    return Optional.of(arrow);
  }
}
