package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Referenceable;

import java.util.stream.Collectors;

/**
 * Export the information required to write a list of multi center atoms out to MRV format.
 */
class MultiCenterExporter extends ExporterSupport {

  private final MultiCenterExporterContext context;

  MultiCenterExporter(MultiCenterExporterContext context) {
    super(context.getWriter());
    this.context = context;
  }

  /**
   * Exports the atom indices of the atoms that are grouped with a multicenter atom
   */
  public void export() {
    // Same size rule as MultiCenterAtomExporter, so this element exists only when its center atom
    // was written.
    if (1 < context.getAtoms().size()) {
      String multicenterId = context.getMultiCenterId().getId();
      // Atoms are referenced by their exported index, not by their reference id. Sorting compares
      // strings, so the order is lexicographic.
      String atomRefs = context.getAtoms().stream()
          .map(Referenceable::getReferenceId)
          .map(context::getAtomIndex)
          .sorted() // deterministic order of the atom references
          .collect(Collectors.joining(" "));
      beginElement("molecule");
      appendAttributeWithSpace("id", multicenterId);
      appendAttributeWithSpace("role", "MulticenterSgroup");
      appendAttributeWithSpace("molID", multicenterId);
      appendAttributeWithSpace("atomRefs", atomRefs);
      // Points at the atom-like center, which was exported under the same id.
      appendAttributeWithSpace("center", context.getAtomIndex(multicenterId));
      selfCloseElement();
    }
  }
}
