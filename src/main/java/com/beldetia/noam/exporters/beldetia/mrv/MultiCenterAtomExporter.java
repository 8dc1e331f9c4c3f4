package com.beldetia.noam.exporters.beldetia.mrv;

/**
 * Exports the atom-like object standing for a multi-center.
 */
class MultiCenterAtomExporter extends ExporterSupport {

  private final MultiCenterExporterContext context;

  MultiCenterAtomExporter(MultiCenterExporterContext context) {
    super(context.getWriter());
    this.context = context;
  }

  /**
   * Exports atom-like multicenter atoms
   */
  public void export() {
    // A single-atom end needs no center atom. A center is written only for two or more atoms.
    if (context.getAtoms().size() > 1) {
      MultiCenterAtom multiCenterAtom = new MultiCenterAtom(context);
      // No molecule is passed, because the center atom is not part of the model molecule.
      new AtomExporter(null, multiCenterAtom, context).export();
    }
  }

}
