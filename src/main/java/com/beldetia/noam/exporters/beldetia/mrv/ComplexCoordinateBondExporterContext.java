/*
 * Uses the complex bond's own reference id as the start reference and its end atom's id as the
 * end; BondLikeExporter then re-indexes both as atom references.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;

import java.util.Map;

class ComplexCoordinateBondExporterContext
    extends BondLikeExporterContext<ComplexCoordinateBond> {

  ComplexCoordinateBondExporterContext(BaseExporterContext baseContext, Map<String, Group> groups) {
    super(baseContext, groups);
  }

  @Override
  String getStartAtomRefId() {
    return bond.getReferenceId();
  }

  @Override
  String getEndAtomRefId() {
    return bond.getEndAtom().getReferenceId();
  }
}
