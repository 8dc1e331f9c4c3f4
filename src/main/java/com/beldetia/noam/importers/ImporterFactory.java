package com.beldetia.noam.importers;

/**
 * Supplies the {@link Importer} of one format. The document importer takes it from the context
 * (a forced format) or from the importer module that recognized the input.
 */
public interface ImporterFactory {

  /**
   * @return an importer of the format of this factory
   */
  Importer getImporter();
}
