/*
 * Writes one bond element for a bond-like object from the bond held by its context. Bonds inside a
 * contracted group are skipped. Otherwise it writes the id, atom references, order attributes,
 * style flags, topology, reacting center and color sequence as attributes. Any children go through
 * BondLikeChildrenExporter inside raised indentation; with no children the element is self-closed.
 * The context must already hold its bond, because the constructor reads it once.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.bondquery.Topology;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.tools.mrv.ReactingCenterTypeMrvMapping;

class BondLikeExporter<T extends BondLike> extends ExporterSupport {

  private final BondDisplayProperties bondDisplayProperties;
  private final T bond;
  private final BondLikeExporterContext<T> context;

  BondLikeExporter(BondLikeExporterContext<T> context) {
    super(context.getWriter());
    bond = context.getBond();
    this.context = context;
    bondDisplayProperties = context.getBondDisplayProperties();
  }

  @Override
  public void export() {
    // Returns before anything is written, so a contracted bond leaves no trace in the output.
    if (context.isBondInAContractedGroup()) {
      return;
    }
    beginElement("bond");

    // The id is the model reference id passed through the bond re-indexer.
    appendAttributeWithSpace("id", context.getBondIndex(bond.getReferenceId()));
    appendAtomRefs2();

    BondLikeExportUtils.getOrderKeyValues(bond).forEach(
      keyValue -> appendAttributeWithSpace(keyValue.key(), keyValue.value()));

    appendHashedIfApplicable();
    appendBoldIfApplicable();
    appendTopologyIfApplicable();
    appendReactingCenterIfApplicable();
    appendColorSequence();

    // Uses the same tests BondLikeChildrenExporter.export uses, so an opened element always
    // receives the children it was opened for.
    if (areThereChildrenToBeExported()) {
      BondLikeChildrenExporter<T> ce = new BondLikeChildrenExporter<>(context);
      endElement();
      writer.increaseIndentLevel();
      ce.export();
      writer.decreaseIndentLevel();
      closeElement();
    } else {
      selfCloseElement();
    }
  }

  /**
   * Looks up the bond's color number in the context's copied map. No color, or a color missing
   * from the map, writes no attribute.
   */
  private void appendColorSequence() {
    context.getSequenceNumber(bond)
      .ifPresent(seq -> appendAttributeWithSpace("mrvSetSeq", String.valueOf(seq)));
  }

  private boolean areThereChildrenToBeExported() {
    return BondLikeChildrenExporter.isStereo(bond)
        || BondLikeChildrenExporter.hasAlignmentInfo(bond, bondDisplayProperties)
        || context.hasBondExtraProperties();
  }

  private void appendBoldIfApplicable() {
    if (bondDisplayProperties.getBondStyle(bond) == BondStyle.BOLD) {
      appendAttributeWithSpace("mrvBold", "true");
    }
  }

  private void appendTopologyIfApplicable() {
    bond.getQueries().getTopology().ifPresent(topology -> {
      // Any topology other than IN_CHAIN is written as "ring".
      String topologyString = topology == Topology.IN_CHAIN ? "chain" : "ring";
      appendAttributeWithSpace("topology", topologyString);
    });
  }

  private void appendReactingCenterIfApplicable() {
    bond.getQueries().getReactingCenterType()
      .ifPresent(
        reactingCenter -> appendAttributeWithSpace("mrvReactingCenter",
          ReactingCenterTypeMrvMapping.getCode(reactingCenter)));
  }

  private void appendHashedIfApplicable() {
    if (bondDisplayProperties.getBondStyle(bond) == BondStyle.HASHED) {
      appendAttributeWithSpace("mrvHashed", "true");
    }
  }

  /**
   * The context chooses the start and end reference ids, for example a contracted group's id or a
   * complex bond's own id. Both are passed through the atom re-indexer and joined with a space.
   */
  private void appendAtomRefs2() {
    String startRef = context.getAtomIndex(context.getStartAtomRefId());
    String endRef = context.getAtomIndex(context.getEndAtomRefId());
    appendAttributeWithSpace("atomRefs2", startRef + " " + endRef);
  }

}
