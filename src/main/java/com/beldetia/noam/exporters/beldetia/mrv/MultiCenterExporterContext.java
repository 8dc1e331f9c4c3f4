/*
 * Extends the shared export context with the data for one end of a multi-center: its atoms, its id
 * and an optional explicit location. MultiCenterAtom, MultiCenterAtomExporter and
 * MultiCenterExporter all read these values, and the values cannot change after construction.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.geom.Point;

import java.util.Collection;

/**
 * Context for exporting a multi-center.
 */
class MultiCenterExporterContext extends BaseExporterContext {

  /**
   * The collection is stored as passed in, not copied.
   */
  private final Collection<Atom> atoms;
  private final MultiCenterId multiCenterId;
  /**
   * Null means no display location was given, and MultiCenterAtom then averages the atoms'
   * positions.
   */
  private final Point location;

  MultiCenterExporterContext(BaseExporterContext context, Collection<Atom> atoms,
      MultiCenterId multiCenterId, Point location) {
    super(context);
    this.atoms = atoms;
    this.multiCenterId = multiCenterId;
    this.location = location;
  }

  public Collection<Atom> getAtoms() {
    return atoms;
  }

  public MultiCenterId getMultiCenterId() {
    return multiCenterId;
  }

  public Point getLocation() {
    return location;
  }
}
