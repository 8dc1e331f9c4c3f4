package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.PositionVariationBond;

import java.util.Collection;

/**
 * ID of a multi-center element, which is either a position variation
 * or a complex coordinate bond.
 */
class MultiCenterId {

  private final String id;

  /**
   * Constructor for a position variation bond.
   * @param positionVariationBond position variation bond
   * @param atoms multi-center atoms at one end of the position variation bond
   */
  MultiCenterId(PositionVariationBond positionVariationBond, Collection<Atom> atoms) {
    // Uses the same helper that PositionVariationBondExporterContext uses for the bond ends, so
    // the atom id and the bond reference always match.
    id = BondLikeExportUtils.getMulticenterId(positionVariationBond, atoms);
  }

  /**
   * Constructor for a complex coordinate bond.
   * @param complexCoordinateBond the complex coordinate bond
   */
  MultiCenterId(ComplexCoordinateBond complexCoordinateBond) {
    // A complex coordinate bond has a single multi-center, so the bond's own reference id is used.
    this.id = complexCoordinateBond.getReferenceId();
  }

  /**
   * @return the multi-center ID
   */
  String getId() {
    return id;
  }
}
