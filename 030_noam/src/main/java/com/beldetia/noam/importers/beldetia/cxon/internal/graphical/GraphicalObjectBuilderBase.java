/*
 * Abstract base for builders that gather attributes of one graphical object and hand shared stroke
 * settings to a NOAMShape. Setters record the shape label, line thickness and line color string in
 * fields, and addStrokeTo later copies whichever were set onto a shape, so those setters must run
 * before it. Every other attribute setter here only logs a warning that the value is ignored, so a
 * subclass overrides just the setters its object supports.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.stream.Collectors;

abstract class GraphicalObjectBuilderBase implements GraphicalObjectBuilder {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(GraphicalObjectBuilderBase.class);

  protected final NOAMGraphicalElementFactory graphicalElementFactory;

  /**
   * Used here only as a label in log messages; its setter is final, so subclasses cannot change
   * how it is stored.
   */
  protected String shapeStr;

  /**
   * Boxed so that null means the setter was never called, which addStrokeTo tests for.
   */
  protected Double lineThickness;
  protected String lineColorStr;

  GraphicalObjectBuilderBase(NOAMGraphicalElementFactory graphicalElementFactory) {
    this.graphicalElementFactory = graphicalElementFactory;
  }

  @Override
  public final void setShapeStr(String shapeStr) {
    this.shapeStr = shapeStr;
  }

  @Override
  public void setLineColorStr(String lineColorStr) {
    this.lineColorStr = lineColorStr;
  }

  @Override
  public void setLineThickness(double lineThickness) {
    this.lineThickness = lineThickness;
  }

  /**
   * Copies only the stroke values that were set; each missing one is logged at info level and the
   * shape keeps its own value, so a shape with neither set is left unchanged.
   */
  protected void addStrokeTo(NOAMShape shape) {
    if (null == lineThickness) {
      LOGGER.info("No line thickness is set on {}.", shapeStr);
    } else {
      shape.setLineThickness(lineThickness);
    }
    if (null == lineColorStr) {
      LOGGER.info("No line color is set on {}.", shapeStr);
    } else {
      shape.setLineColor(new Color(lineColorStr));
    }
  }

  /**
   * Default for attributes the object does not support: the value is dropped after a warning
   * instead of failing.
   */
  @Override
  public void addPoint(Point point) {
    LOGGER.warn("Point {} added to {} is ignored.", point, shapeStr);
  }

  @Override
  public void setArrowHead(Point arrowHead) {
    LOGGER.warn("Arrow head {} added to {} is ignored.", arrowHead, shapeStr);
  }

  @Override
  public void setArrowTail(Point arrowTail) {
    LOGGER.warn("Arrow tail {} added to {} is ignored.", arrowTail, shapeStr);
  }

  @Override
  public void setArrowType(NOAMArrow.ArrowType arrowType) {
    LOGGER.warn("Arrow type {} added to {} is ignored.", arrowType, shapeStr);
  }

  @Override
  public void setArrowHeadLength(double arrowHeadLength) {
    LOGGER.warn("Arrow head length {} added to {} is ignored.", arrowHeadLength, shapeStr);
  }

  @Override
  public void setArrowHeadWidth(double arrowHeadWidth) {
    LOGGER.warn("Arrow head width {} added to {} is ignored.", arrowHeadWidth, shapeStr);
  }

  @Override
  public void setBracketType(NOAMBracket.BracketType bracketType) {
    LOGGER.warn("Bracket type {} added to {} is ignored.",
        bracketType,
        shapeStr);
  }

  @Override
  public void setContent(List<FormattedText> content) {
    // Joins the raw text of all parts with no separator, so parts "ab" and "c" are logged as
    // "abc"; a null list throws when streamed.
    LOGGER.warn("Formatted text with raw content \"{}\" added to {} is ignored.",
        content.stream().map(FormattedText::getContent).collect(Collectors.joining()),
        shapeStr);
  }

  @Override
  public void setAutoResizeEnabled() {
    LOGGER.warn("Setting auto resize of {} is ignored.", shapeStr);
  }

  @Override
  public void setSectionDefaultFontColor(Color sectionDefaultFontColor) {
    LOGGER.warn("Section default font color {} added to {} is ignored.",
        sectionDefaultFontColor, shapeStr);
  }

  @Override
  public void setFillColor(Color fillColor) {
    LOGGER.warn("Fill color {} added to {} is ignored.", fillColor, shapeStr);
  }

  @Override
  public void setHorizontalAlignment(NOAMTextBox.HorizontalAlignment horizontalAlignment) {
    LOGGER.
        warn("Horizontal alignment {} added to {} is ignored.", horizontalAlignment, shapeStr);
  }

  @Override
  public void setVerticalAlignment(NOAMTextBox.VerticalAlignment verticalAlignment) {
    LOGGER.warn("Vertical alignment {} added to {} is ignored.", verticalAlignment, shapeStr);
  }
}
