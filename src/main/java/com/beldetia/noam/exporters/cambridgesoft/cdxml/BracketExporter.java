/*
 * Writes a bracket as a graphical element of type Bracket, adding bracket type, usage, repeat
 * pattern and flip attributes plus object tag and extra property children. The optional parts are
 * set through the setters before export; any left unset is simply omitted.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.graphical.Bracket;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class BracketExporter extends PlainGraphicalElementExporter<Bracket> {

  private String bracketUsage;
  private final List<ObjectTag> objectTags = new ArrayList<>();
  private RepetitionPattern repetitionPattern;
  /**
   * Boxed so that null means no PolymerFlipType attribute, unlike false, which writes NoFlip.
   */
  private Boolean flipped;
  private ExtraPropertyExporter extraPropertyExporter;

  BracketExporter(Bracket bracket, CdxmlExporterContext context) {
    super(bracket, context, "Bracket");
  }

  BracketExporter(Bracket graphicalElement, CdxmlExporterContext context, String bracketUsage) {
    this(graphicalElement, context);
    this.bracketUsage = bracketUsage;
  }

  void addObjectTag(ObjectTag objectTag) {
    objectTags.add(objectTag);
  }

  void setRepetitionPattern(RepetitionPattern repetitionPattern) {
    this.repetitionPattern = repetitionPattern;
  }

  void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  public void setExtraPropertyExporter(ExtraPropertyExporter extraPropertyExporter) {
    // An empty exporter is ignored, so it alone never makes hasChildren report children.
    if (!extraPropertyExporter.isEmpty()) {
      this.extraPropertyExporter = extraPropertyExporter;
    }
  }

  @Override
  protected void appendBounds() {
    // A double bracket uses its full bounds; a single one keeps only the top-left and bottom-left
    // corners, so its box is the left edge.
    if (graphicalElement.getOrientation() == Bracket.BracketOrientation.DOUBLE) {
      super.appendBounds();
    } else {
      Optional.ofNullable(graphicalElement.getBounds())
          .ifPresent(bounds -> appendBoundingBox(
              List.of(bounds.getTopLeft(), bounds.getBottomLeft())));
    }
  }

  @Override
  protected void appendTypeSpecificAttributes() {
    getType(graphicalElement.getBracketType(), graphicalElement.getOrientation())
        .ifPresent(type -> appendAttributeWithSpace("BracketType", type));
    if (bracketUsage != null) {
      appendAttributeWithSpace("BracketUsage", bracketUsage);
    }
    if (repetitionPattern != null) {
      String pattern = new RepetitionPatternConverter().convert(repetitionPattern);
      appendAttributeWithSpace("PolymerRepeatPattern", pattern);
    }
    if (flipped != null) {
      appendAttributeWithSpace("PolymerFlipType", flipped ? "Flip" : "NoFlip");
    }
  }

  @Override
  protected boolean hasChildren() {
    return !objectTags.isEmpty() || null != extraPropertyExporter;
  }

  @Override
  protected void appendChildElements() {
    for (ObjectTag objectTag : objectTags) {
      ObjectTagExporter objectTagExporter = new ObjectTagExporter(objectTag, getContext());
      objectTagExporter.contentPositioning();
      objectTagExporter.export();
    }
    if (null != extraPropertyExporter) {
      extraPropertyExporter.export();
    }
  }

  private Optional<String> getType(Bracket.BracketType bracketType,
      Bracket.BracketOrientation orientation) {
    // ROUND, SQUARE and BRACES map to Round, Square and Curly, with "Pair" appended for a double
    // orientation, so SQUARE with DOUBLE gives SquarePair; any other bracket type yields no
    // BracketType attribute.
    String typePrefix =
        switch (bracketType) {
          case ROUND -> "Round";
          case SQUARE -> "Square";
          case BRACES -> "Curly";
          default -> null;
        };

    if (null == typePrefix) {
      return Optional.empty();
    }

    return Optional.of(typePrefix + (orientation == Bracket.BracketOrientation.DOUBLE
        ? "Pair" : ""));
  }
}
