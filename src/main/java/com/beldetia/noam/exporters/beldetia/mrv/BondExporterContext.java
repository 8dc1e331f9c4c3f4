package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Referenceable;

import java.util.Map;

/**
 * Context of Bond export.
 */
public class BondExporterContext extends BondLikeExporterContext<Bond> {

  /**
   * Creates a new {@link BondExporterContext} by copying every property of the specified one.
   *
   * @param baseContext the specified context
   * @param groups groups
   */
  BondExporterContext(BaseExporterContext baseContext, Map<String, Group> groups) {
    super(baseContext, groups);
  }

  @Override
  String getStartAtomRefId() {
    return getReferenceOfReplacer(bond.getStart());
  }

  @Override
  String getEndAtomRefId() {
    return getReferenceOfReplacer(bond.getEnd());
  }

  /**
   * If the atom belongs to a contracted group, the bond points at that group's reference instead,
   * so it attaches to the collapsed group. When several such groups match, findAny picks any one
   * of them.
   */
  private String getReferenceOfReplacer(Atom atom) {
    return atom.getGroupReferences().stream()
        .map(groups::get)
        .filter(baseContext.getGroupDisplayProperties()::isContracted)
        .findAny()
        .map(Referenceable::getReferenceId)
        .orElse(atom.getReferenceId());
  }
}
