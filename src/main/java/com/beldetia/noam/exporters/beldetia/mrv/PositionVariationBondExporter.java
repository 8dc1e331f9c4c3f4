package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.geom.Point;

import java.util.Map;
import java.util.Optional;

/**
 * Exports the parts of a position variation bond.
 * The entire position variation bond goes into the bond array with other regular bonds,
 * while the atom-like multi-centers go into the atom array with regular atoms.
 * The multi-centers are also exported as molecule elements.
 */
class PositionVariationBondExporter {

  private final PositionVariationBond positionVariationBond;
  private final BaseExporterContext context;

  PositionVariationBondExporter(PositionVariationBond positionVariationBond,
      BaseExporterContext context) {
    this.positionVariationBond = positionVariationBond;
    this.context = context;
  }

  /**
   * Exports the atom-like multi-center objects of both ends of the bond.
   */
  void exportMultiCenterAtoms() {
    // Each end gets its own new context. An end with a single atom produces no output.
    new MultiCenterAtomExporter(getPosVarStartAtomsMultiCenterExporter()).export();
    new MultiCenterAtomExporter(getPosVarEndAtomsMultiCenterExporter()).export();
  }

  /**
   * Exports the multicenter elements that map the atoms related to a position variation bond.
   */
  void exportMultiCenters() {
    // Called after bondArray is closed. These elements refer to indices of the center atoms
    // written earlier.
    new MultiCenterExporter(getPosVarStartAtomsMultiCenterExporter()).export();
    new MultiCenterExporter(getPosVarEndAtomsMultiCenterExporter()).export();
  }

  void exportBond() {
    // An empty group map is passed, so the bond is written without group data.
    var posVarBondContext = new PositionVariationBondExporterContext(context, Map.of());
    posVarBondContext.setBond(positionVariationBond);
    new BondLikeExporter<>(posVarBondContext).export();
  }

  private MultiCenterExporterContext getPosVarStartAtomsMultiCenterExporter() {
    var multiCenterId = new MultiCenterId(positionVariationBond,
        positionVariationBond.getStartAtoms());
    // With no display location the context gets null, and the center atom is then placed at the
    // average of the start atoms.
    Optional<Point> startLocation = context.getBondDisplayProperties().getStartLocation(positionVariationBond);
    return new MultiCenterExporterContext(context, positionVariationBond.getStartAtoms(),
        multiCenterId, startLocation.orElse(null));
  }

  private MultiCenterExporterContext getPosVarEndAtomsMultiCenterExporter() {
    var multiCenterId = new MultiCenterId(positionVariationBond,
        positionVariationBond.getEndAtoms());
    // Same fallback as for the start: null means the average of the end atoms.
    Optional<Point> endLocation = context.getBondDisplayProperties().getEndLocation(positionVariationBond);
    return new MultiCenterExporterContext(context, positionVariationBond.getEndAtoms(),
        multiCenterId, endLocation.orElse(null));
  }
}
