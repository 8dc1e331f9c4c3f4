/*
 * Supplies the SMILES importer: each getImporter call wraps a new SmilesParserFactory in a new
 * SmilesImporter, and toString gives the display name.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.importers.Importer;
import com.beldetia.noam.importers.ImporterFactory;
import com.beldetia.noam.parsers.daylight.smiles.SmilesParserFactory;

public final class SmilesImporterFactory implements ImporterFactory {

  @Override
  public Importer getImporter() {
    return new SmilesImporter(new SmilesParserFactory());
  }

  @Override
  public String toString() {
    return "Daylight SMILES";
  }
}
