/*
 * Base context for exporting a single bond-like object. It is a copy of a base context plus the
 * group map keyed by id and a mutable current bond. Subclasses decide which reference ids stand
 * for the start and end of the bond.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.Group;

import java.util.Map;
import java.util.Optional;

abstract class BondLikeExporterContext<T extends BondLike> extends BaseExporterContext {

  protected final BaseExporterContext baseContext;
  protected final Map<String, Group> groups;
  protected T bond;

  BondLikeExporterContext(BaseExporterContext baseContext, Map<String, Group> groups) {
    super(baseContext);
    this.baseContext = baseContext;
    this.groups = groups;
  }

  public T getBond() {
    return bond;
  }

  void setBond(T bond) {
    this.bond = bond;
  }

  /**
   * Empty when the bond has no color; otherwise the number comes from the color map copied at
   * construction.
   */
  Optional<Integer> getSequenceNumber(T bond) {
    return displayProperties.getBondDisplayProperties().getBondColor(bond)
      .map(bondColorSequence::get);
  }

  boolean hasBondExtraProperties() {
    return !getBondExtraProperties().isEmpty();
  }

  Map<String, String> getBondExtraProperties() {
    return getDocument().getExtraProperties().getForReferencable(bond);
  }

  /**
   * True when any group the bond references is contracted according to the base context's group
   * display properties.
   */
  boolean isBondInAContractedGroup() {
    return bond.getGroupReferences().stream()
        .map(groups::get)
        .anyMatch(baseContext.getGroupDisplayProperties()::isContracted);
  }

  abstract String getStartAtomRefId();

  abstract String getEndAtomRefId();
}
