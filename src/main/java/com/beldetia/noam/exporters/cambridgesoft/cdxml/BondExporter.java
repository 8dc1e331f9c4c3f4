/*
 * Supplies the bond-specific parts of the b element that BondLikeExporter writes: attributes for
 * order, display style, double-bond position, colour, width, stereo flag, query constraints and
 * z-index, plus child elements for a stereo label and extra properties. Most values come from the
 * bond's custom display properties in the context's document, looked up afresh on each use, and
 * are written only when present. hasChildren and exportChildren test the same two conditions, so
 * the element is opened with children exactly when there is something to write inside it.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.bondquery.BondQueries;
import com.beldetia.noam.model.display.CustomBondDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

class BondExporter extends BondLikeExporter {

  private static final String ORDER = "Order";
  private static final String DISPLAY = "Display";
  private static final String DISPLAY2 = "Display2";
  private static final String DASH = "Dash";

  private final Bond bond;

  BondExporter(Bond bond, CdxmlExporterContext context) {
    super(context);
    this.bond = bond;
  }

  @Override
  protected BondLike getReference() {
    return bond;
  }

  @Override
  protected Atom getStartAtom() {
    return bond.getStart();
  }

  @Override
  protected Atom getEndAtom() {
    return bond.getEnd();
  }

  @Override
  protected void appendAttributes() {
    appendOrder();
    appendDisplay();
    appendDisplayProperties();
    appendColor();
    appendLineWidth();
    appendShowBondStereo();
    appendQueries();
    appendZIndex(bond);
  }

  private void appendQueries() {
    BondQueries queries = bond.getQueries();
    // With neither query set, no converter is created and nothing is written.
    if (queries.getTopology().isEmpty() && queries.getReactingCenterType().isEmpty()) {
      return;
    }
    BondQueriesConverter converter = new BondQueriesConverter();
    queries.getTopology()
        .ifPresent(t -> appendAttributeWithSpace("Topology", converter.convert(t)));
    queries.getReactingCenterType()
        .ifPresent(rct -> appendAttributeWithSpace("RxnParticipation", converter.convert(rct)));
  }

  @Override
  protected boolean hasChildren() {
    // Must stay in step with exportChildren; if this returned false while children existed, the
    // base class would self-close the element and never call exportChildren.
    return hasStereoDisplay() || !context.getDocument().getExtraProperties(bond).isEmpty();
  }

  @Override
  protected void exportChildren() {
    appendStereoLabelProperties();
    appendExtraProperties();
  }

  private void appendExtraProperties() {
    new ExtraPropertyExporter(bond, context).export();
  }

  private void appendStereoLabelProperties() {
    if (hasStereoDisplay()) {
      // The label carries a single empty text run; either colour or location may be null here when
      // only the other one is set.
      List<FormattedText> text = List.of(new FormattedText(""));
      Color labelColor = getCustomBondDisplayProperties()
          .flatMap(CustomBondDisplayProperties::getStereoLabelColor)
          .orElse(null);
      Point location = getCustomBondDisplayProperties()
          .flatMap(CustomBondDisplayProperties::getStereoLocation)
          .orElse(null);
      ObjectTag objectTag = new ObjectTag(location, text, "stereo", labelColor);
      new ObjectTagExporter(objectTag, getContext()).export();
    }
  }

  private void appendShowBondStereo() {
    if (hasStereoDisplay()) {
      appendAttributeWithSpace("ShowBondStereo", "yes");
    }
  }

  private boolean hasStereoDisplay() {
    // True when a stereo label colour or a stereo location is set; the same test gates the
    // ShowBondStereo attribute and the stereo label child.
    return getCustomBondDisplayProperties()
        .flatMap(CustomBondDisplayProperties::getStereoLabelColor)
        .isPresent() ||
        getCustomBondDisplayProperties()
            .flatMap(CustomBondDisplayProperties::getStereoLocation)
            .isPresent();
  }

  private void appendOrder() {
    BondType type = bond.getType();
    // Types the converter does not map produce no Order attribute at all.
    new BondTypeConverter().convert(type)
        .ifPresent(typeString -> appendAttributeWithSpace(ORDER, typeString));
  }

  private void appendDisplay() {
    // Only one Display choice is written, with precedence aromatic, then cis-or-trans, then planar
    // info, then custom style. For example, an aromatic bond with a custom style gets
    // Display="Dash" and Display2="Dash", and the style is ignored.
    boolean isAromatic = BondType.AROMATIC == bond.getType();
    Optional<String> wavyForCisTrans = getWavyForCisTrans();
    Optional<String> planarInfo = getPlanarInfo();
    Optional<String> bondStyle = getBondStyle();
    if (isAromatic) {
      appendAttributeWithSpace(DISPLAY, DASH);
      appendAttributeWithSpace(DISPLAY2, DASH);
    } else if (wavyForCisTrans.isPresent()) {
      appendAttributeWithSpace(DISPLAY, wavyForCisTrans.get());
    } else if (planarInfo.isPresent()) {
      appendAttributeWithSpace(DISPLAY, planarInfo.get());
    } else {
      bondStyle.ifPresent(value -> appendAttributeWithSpace(DISPLAY, value));
    }
  }

  private Optional<String> getWavyForCisTrans() {
    if (BondType.CIS_OR_TRANS == bond.getType()) {
      return Optional.of("Wavy");
    }
    return Optional.empty();
  }

  private Optional<String> getPlanarInfo() {
    return new BondPlanarInfoConverter().convert(bond.getType());
  }

  private Optional<String> getBondStyle() {
    return getCustomBondDisplayProperties()
        .flatMap(CustomBondDisplayProperties::getBondStyle)
        .flatMap(style -> new BondStyleConverter().convert(style));
  }

  private void appendDisplayProperties() {
    // Written only when an alignment is set and the converter maps it.
    getCustomBondDisplayProperties().flatMap(CustomBondDisplayProperties::getBondAlignment)
        .flatMap(alignment -> new BondAlignmentConverter().convert(alignment))
        .ifPresent(value -> appendAttributeWithSpace("DoublePosition", value));
  }

  private void appendColor() {
    getCustomBondDisplayProperties()
        .flatMap(CustomBondDisplayProperties::getBondColor)
        .ifPresent(color -> new ColorExporter(color, getContext()).export());
  }

  private void appendLineWidth() {
    getCustomBondDisplayProperties()
        .flatMap(CustomBondDisplayProperties::getBondThickness)
        .ifPresent(value -> appendAttributeWithSpace("LineWidth", value));
  }

  /**
   * Empty when the document has no custom properties for this bond, which drops every attribute
   * and the stereo label that depend on them.
   */
  private Optional<CustomBondDisplayProperties> getCustomBondDisplayProperties() {
    return getContext()
        .getDocument()
        .getCustomDisplayProperties()
        .getDisplayProperties(bond);
  }
}
