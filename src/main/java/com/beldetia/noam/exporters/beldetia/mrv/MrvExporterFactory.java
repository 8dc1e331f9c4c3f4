/*
 * Returns a new MrvExporter on every call; no instance is kept.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.ExporterFactory;

public class MrvExporterFactory implements ExporterFactory {
  @Override
  public com.beldetia.noam.exporters.Exporter getExporter() {
    return new MrvExporter();
  }
}
