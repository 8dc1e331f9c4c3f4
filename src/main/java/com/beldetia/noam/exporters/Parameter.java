package com.beldetia.noam.exporters;

/**
 * An export option handed to an exporter through {@link DocumentExporterContext#getParameters()}.
 * Exporters that read options by name use {@link #toString()} as the option text.
 */
public interface Parameter {
}
