/*
 * Fills in a FormattedText piece by piece: each setter writes its font, color or content straight
 * into the wrapped object as it is called.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.Optional;

/**
 * Builder for FormattedText.
 */
public class SectionBuilder implements Builder<FormattedText>, HavingFont, HavingColor {

  private final FormattedText section;

  public SectionBuilder() {
    this(new FormattedText());
  }

  /**
   * Package-level entry that lets a caller supply an existing FormattedText to be filled in place.
   */
  SectionBuilder(FormattedText section) {
    this.section = section;
  }

  @Override
  public void setFont(FontWrapper font) {
    section.setFont(font);
  }

  @Override
  public void setColor(Color color) {
    section.setColor(color);
  }

  public void setContent(String content) {
    section.setContent(content);
  }

  @Override
  public Optional<FormattedText> build() {
    return Optional.of(section);
  }
}
