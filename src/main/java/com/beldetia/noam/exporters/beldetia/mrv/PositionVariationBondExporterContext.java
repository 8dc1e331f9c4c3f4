/*
 * Bond context for position variation bonds: the start and end references name the multi-center
 * ids derived from the bond and from each of its atom sets, so the written bond links the two
 * pseudo-atoms instead of real atoms.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.PositionVariationBond;

import java.util.Map;

/**
 * Context for exporting a position variation bond.
 */
public class PositionVariationBondExporterContext extends
    BondLikeExporterContext<PositionVariationBond> {

  /**
   * The groups map is raw-typed and passed through unchanged.
   */
  PositionVariationBondExporterContext(BaseExporterContext baseContext, Map groups) {
    super(baseContext, groups);
  }

  @Override
  String getStartAtomRefId() {
    return BondLikeExportUtils.getMulticenterId(bond, bond.getStartAtoms());
  }

  @Override
  String getEndAtomRefId() {
    return BondLikeExportUtils.getMulticenterId(bond, bond.getEndAtoms());
  }
}
