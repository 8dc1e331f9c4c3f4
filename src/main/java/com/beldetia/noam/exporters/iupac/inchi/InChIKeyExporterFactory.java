package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.ExporterFactory;

/**
 * Factory implementation producing an {@code InChIKeyExporter} to be used
 * within a service provider context.
 *
 */
public class InChIKeyExporterFactory implements ExporterFactory {

    @Override
    public Exporter getExporter() {
        // A fresh exporter is created on every call, so instances share no state.
        return new InChIKeyExporter();
    }

}
