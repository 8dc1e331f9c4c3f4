/*
 * Writes the child content of a bond or complex coordinate bond element: a bondStereo element for
 * wedge, either-wedge and cis-or-trans types, a bondprop scalar for a non-default alignment, and
 * one bondprop scalar for each extra property. BondLikeExporter calls the static isStereo and
 * hasAlignmentInfo checks, together with the context's extra-property check, to decide whether the
 * bond element gets children at all. These tests must therefore stay in step with export. Each
 * instance keeps its own counter for alignment property ids.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Exports the optional child elements of bond or complex coordinate bond elements:
 * {@code bondStereo} and {@code property}.
 *
 * @param <T> {@link BondLike} type
 */
class BondLikeChildrenExporter<T extends BondLike> extends ExporterSupport {

  private static final String BONDPROP = "bondprop";
  /**
   * Starts at 1 for each new instance, so the first alignment id written for a bond ends in
   * "prop1".
   */
  private final AtomicInteger propIndex = new AtomicInteger(1);
  private final BondLikeExporterContext<T> context;
  private final T bond;

  BondLikeChildrenExporter(BondLikeExporterContext<T> context) {
    super(context.getWriter());
    this.context = context;
    this.bond = context.getBond();
  }

  @Override
  public void export() {
    // Children are written in a fixed order: stereo, then alignment, then extra properties.
    if (isStereo(bond)) {
      appendBondStereo();
    }
    if (hasAlignmentInfo(bond, context.getBondDisplayProperties())) {
      appendBondAlignment();
    }
    if (context.hasBondExtraProperties()) {
      appendExtraProperties();
    }
  }

  static boolean isStereo(BondLike bond) {
    // Broader than BondLikeExportUtils.isStereo because it also covers CIS_OR_TRANS. A
    // cis-or-trans bond therefore gets a bondStereo child, while its order attribute is still
    // computed from the narrower check.
    return BondLikeExportUtils.isStereo(bond.getType())
        || (bond.getType() == BondType.CIS_OR_TRANS);
  }

  private void appendBondStereo() {
    beginElement("bondStereo");
    // UP and DOWN are written as element text ("W" and "H"). UP_OR_DOWN and CIS_OR_TRANS are
    // written as self-closed convention attributes.
    if (bond.getType() == BondType.UP) {
      endElementNoLineBreak();
      append("W");
      closeElement();
    } else if (bond.getType() == BondType.DOWN) {
      endElementNoLineBreak();
      append("H");
      closeElement();
    } else if (bond.getType() == BondType.UP_OR_DOWN) {
      appendStereoValue("MDL", "4");
    } else if (bond.getType() == BondType.CIS_OR_TRANS) {
      appendStereoValue("MDL", "3");
    }
  }

  private void appendStereoValue(String convention, String value) {
    appendAttributeWithSpace("convention", convention);
    appendAttributeWithSpace("conventionValue", value);
    selfCloseElement();
  }

  static boolean hasAlignmentInfo(BondLike bond, BondDisplayProperties bondDisplayProperties) {
    BondAlignment bondAlignment = bondDisplayProperties.getBondAlignment(bond);
    // A null alignment and DEFAULT both mean nothing is written.
    return (null != bondAlignment) && (BondAlignment.DEFAULT != bondAlignment);
  }

  private void appendBondAlignment() {
    String id = getBondAlignmentId();
    String key = "graphicalMarvinProperty::BondAlignment";
    String value = getBondAlignmentValue();
    ScalarExporter se = new ScalarExporter(id, key, value, BONDPROP, writer);
    se.forceDataType("xsd:string");
    se.export();
  }

  /**
   * Uses model reference ids, not re-indexed output ids. Start "a1", end "a2" and a first call
   * give "a1a2.prop1".
   */
  private String getBondAlignmentId() {
    StringBuilder idBuilder = new StringBuilder();
    idBuilder.append(context.getStartAtomRefId());
    idBuilder.append(context.getEndAtomRefId());
    idBuilder.append(".");
    idBuilder.append("prop");
    idBuilder.append(propIndex.getAndIncrement());
    return idBuilder.toString();
  }

  /**
   * Reached only after hasAlignmentInfo has excluded null and DEFAULT. Any other value besides
   * LEFT, RIGHT and CENTER throws IllegalArgumentException.
   */
  private String getBondAlignmentValue() {
    BondAlignment bondAlignment = context.getBondDisplayProperties().getBondAlignment(bond);
    if (bondAlignment.equals(BondAlignment.LEFT)) {
      return "ALIGN_LEFT";
    }
    if (bondAlignment.equals(BondAlignment.RIGHT)) {
      return "ALIGN_RIGHT";
    }
    if (bondAlignment.equals(BondAlignment.CENTER)) {
      return "ALIGN_CENTER";
    }

    throw new IllegalArgumentException(
      "For MRV, bond alignment only LEFT, RIGHT and CENTER are explainable.");
  }

  private void appendExtraProperties() {
    for (Map.Entry<String, String> entry : context.getBondExtraProperties().entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      // The same start-plus-end prefix is used for every entry, so ids differ only by key: key "k"
      // gives "a1a2.k". Unlike alignment, no data type is forced here.
      String identifier = context.getStartAtomRefId() + context.getEndAtomRefId();
      ScalarExporter se = new ScalarExporter(identifier + "." + key, key, value, BONDPROP, writer);
      se.export();
    }
  }
}
