/*
 * Exports a single atom of a contracted group through AtomExporter, writing the atom alone and
 * giving the attachment point id under both attachmentPoint and sgroupAttachmentPoint.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;

public class ContractedGroupAtomExporter extends AtomExporter {

  ContractedGroupAtomExporter(Group group, Atom atom, BaseExporterContext context) {
    // The cast throws ClassCastException when the group is not also a Molecule.
    super((Molecule) group, atom, context);
    sGroup = group;
  }

  @Override
  public void export() {
    exportAtom();
  }

  @Override
  protected void appendSgroupAttributes(int attachmentPointId) {
    appendAttributeWithSpace("attachmentPoint", attachmentPointId);
    appendAttributeWithSpace("sgroupAttachmentPoint", attachmentPointId);
  }
}
