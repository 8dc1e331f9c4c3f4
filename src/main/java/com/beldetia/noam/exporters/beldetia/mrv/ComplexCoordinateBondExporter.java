/*
 * Exports one complex coordinate bond in three separately called steps: its multicenter atoms, its
 * multicenters, and the bond element itself. All three share one MultiCenterExporterContext, built
 * from the bond's start atoms, a MultiCenterId and the displayed start location, with null passed
 * when there is none.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.geom.Point;

import java.util.Map;
import java.util.Optional;

class ComplexCoordinateBondExporter {

  private final ComplexCoordinateBond complexCoordinateBond;
  private final MultiCenterExporterContext context;

  ComplexCoordinateBondExporter(ComplexCoordinateBond complexCoordinateBond,
    BaseExporterContext context) {
    this.complexCoordinateBond = complexCoordinateBond;
    MultiCenterId multiCenterId = new MultiCenterId(complexCoordinateBond);
    Optional<Point> startLocation =
      context.getBondDisplayProperties().getStartLocation(complexCoordinateBond);
    this.context = new MultiCenterExporterContext(
      context, complexCoordinateBond.getStartAtoms(), multiCenterId, startLocation.orElse(null));
  }

  void exportMultiCenterAtoms() {
    new MultiCenterAtomExporter(context).export();
  }

  void exportMultiCenters() {
    new MultiCenterExporter(context).export();
  }

  /**
   * Builds a fresh context with an empty group map for each call. The bond is set before
   * BondLikeExporter is built because that constructor reads it.
   */
  void exportBond() {
    ComplexCoordinateBondExporterContext bondExporterContext =
        new ComplexCoordinateBondExporterContext(context, Map.of());
    bondExporterContext.setBond(complexCoordinateBond);
    new BondLikeExporter<>(bondExporterContext).export();
  }
}
