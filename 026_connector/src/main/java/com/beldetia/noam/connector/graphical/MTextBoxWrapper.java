/*
 * Adapts an MTextBox to NOAMTextBox without extending MObjectWrapper, so it holds its own textbox
 * field and repeats the bounding-box scan. Text is read from the box's text document. Alignments
 * are translated between the NOAM enums and the box's integer codes 0, 1 and 2. Color changes work
 * through the box's cursor and selection.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MTextAttributes;
import beldetia.struc.graphics.MTextBox;
import beldetia.struc.graphics.MTextDocument;

import com.beldetia.noam.model.graphical.NOAMGraphicalElementVisitor;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Wrapper class for {@link NOAMTextBox} interface.
 */
final class MTextBoxWrapper implements NOAMTextBox {

  /**
   * The wrapped box, either supplied or created new at construction, and returned as is by
   * getWrappedObject.
   */
  private final MTextBox textbox;

  MTextBoxWrapper() {
    textbox = new MTextBox();
  }

  MTextBoxWrapper(final MTextBox textbox) {
    this.textbox = textbox;
  }

  /**
   * Builds one FormattedText per document section, holding only the section's string; no other
   * section formatting is copied. An empty document yields an empty list.
   */
  @Override
  public List<FormattedText> getContents() {
    int sectionCount = textbox.getTextDocument().getSectionCount();
    List<FormattedText> contents = new ArrayList<>(sectionCount);

    for (int i=0; i < sectionCount; i++) {
      MTextDocument.Section section = textbox.getTextDocument().getSection(i);
      FormattedText ft = new FormattedText();
      ft.setContent(section.getString());
      contents.add(ft);
    }

    return contents;
  }

  @Override
  public String getTextualContent() {
    return textbox.getText();
  }

  /**
   * Empty when the box returns no attribute set. A null foreground also yields empty, because
   * Optional.map turns a null result into empty.
   */
  @Override
  public Optional<Color> getColor() {
    // 1023: query all text attributes
    return Optional.ofNullable(textbox.getCurrentTextAttributes(1023)).map(MTextAttributes::getForeground);
  }

  /**
   * Codes 1 and 2 give CENTER and RIGHT; 0 and every other code fall back to LEFT.
   */
  @Override
  public Optional<HorizontalAlignment> getHorizontalAlignment() {
    switch (textbox.getHorizontalAlignment()) {
      case 1:
        return Optional.of(HorizontalAlignment.CENTER);
      case 2:
        return Optional.of(HorizontalAlignment.RIGHT);
      default:
        return Optional.of(HorizontalAlignment.LEFT);
    }
  }

  /**
   * Null and LEFT both store 0, so they read back identically as LEFT.
   */
  @Override
  public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    if (null == horizontalAlignment) {
      textbox.setHorizontalAlignment(0);
      return;
    }

    switch (horizontalAlignment) {
      case CENTER:
        textbox.setHorizontalAlignment(1);
        break;
      case RIGHT:
        textbox.setHorizontalAlignment(2);
        break;
      default:
        textbox.setHorizontalAlignment(0);
        break;
    }
  }

  /**
   * Mirrors the horizontal mapping: 1 gives CENTER, 2 gives BOTTOM, and any other code gives TOP.
   */
  @Override
  public Optional<VerticalAlignment> getVerticalAlignment() {
    switch (textbox.getVerticalAlignment()) {
      case 1:
        return Optional.of(VerticalAlignment.CENTER);
      case 2:
        return Optional.of(VerticalAlignment.BOTTOM);
      default:
        return Optional.of(VerticalAlignment.TOP);
    }
  }

  @Override
  public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
    if (null == verticalAlignment) {
      textbox.setVerticalAlignment(0);
      return;
    }
    switch (verticalAlignment) {
      case CENTER:
        textbox.setVerticalAlignment(1);
        break;
      case BOTTOM:
        textbox.setVerticalAlignment(2);
        break;
      default:
        textbox.setVerticalAlignment(0);
        break;
    }
  }

  /**
   * Selects the whole text by putting the cursor at 0 and extending it to the text length, then
   * applies the color to that selection. It then collapses back to the saved cursor position and
   * applies the color again there.
   */
  @Override
  public void setColor(Color color) {
    int cursorPosPreviously = textbox.getCursorPos();
    textbox.setCursorPos(0, false);
    textbox.setCursorPos(textbox.getText().length(), true);
    textbox.setCurrentForeground(color);
    textbox.setCursorPos(cursorPosPreviously, false);
    textbox.setCurrentForeground(color);
  }

  /**
   * Same min/max scan as the base wrapper, but returns the rectangle directly rather than in an
   * Optional: points (0,4) and (3,-2) give corners (0,-2) and (3,4).
   */
  @Override
  public NOAMRectangle getBoundingRectangle() {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    for (int i=0; i < textbox.getPointCount(); ++i) {
      DPoint3 pointLocation = textbox.getPoint(i).getLocation();
      minX = Math.min(minX, pointLocation.x);
      minY  = Math.min(minY, pointLocation.y);

      maxX = Math.max(maxX, pointLocation.x);
      maxY = Math.max(maxY, pointLocation.y);
    }
    MRectangle r = new MRectangle(new MPoint(minX, minY), new MPoint(maxX, maxY));
    return new MRectangleWrapper(r);
  }

  @Override
  public MObject getWrappedObject() {
    return textbox;
  }

  @Override
  public void accept(NOAMGraphicalElementVisitor visitor) {
    visitor.visit(this);
  }

}
