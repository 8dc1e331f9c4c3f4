package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

/**
 * Exports paragraphs as text content in a MRV file. Plain text is written as is; if any
 * part of the text has formatting, the formatted content is written inside a CDATA section.
 */
public class ParagraphExporter extends ExporterSupport {

  private final List<Paragraph> paragraphs;

  ParagraphExporter(List<Paragraph> paragraphs, DocumentWriter writer) {
    super(writer);
    this.paragraphs = paragraphs;
  }

  public void export() {
    // A CDATA section is used only if some text piece has a font or a color. An empty paragraph
    // list writes nothing.
    if (allTextIsPlain()) {
      printContent(false);
    } else {
      append("<![CDATA[");
      printContent(true);
      append("]]>");
    }
  }

  private void printContent(boolean formatted) {
    boolean firstItem = true;
    for (Paragraph paragraph : paragraphs) {
      if (!firstItem) {
        // The separator goes between paragraphs only, with none after the last. It is the platform
        // line separator, so the output differs by OS.
        append(System.lineSeparator());
      }
      printParagraph(paragraph, formatted);
      firstItem = false;
    }
  }

  private void printParagraph(Paragraph paragraph, boolean formatted) {
    if (formatted) {
      new FormattedTextExporter(paragraph.getTexts(), writer).export();
    } else {
      append(paragraph.getTextualContent());
    }
  }

  private boolean allTextIsPlain() {
    for (Paragraph paragraph : paragraphs) {
      for (FormattedText text : paragraph.getTexts()) {
        if (!hasPlainContent(text)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * @param text formatted text
   * @return true if the formatted text has neither a font nor a color set
   */
  private boolean hasPlainContent(FormattedText text) {
    // The font is checked for null, while the color is checked for emptiness.
    return text.getFont() == null && text.getColor().isEmpty();
  }

}
