package com.beldetia.noam.exporters;

/**
 * The format-level exporter of the block-export and CDXML layer. It has the same members as
 * {@link Exporter}, so it is that type under its second name.
 */
public interface FormatExporter extends Exporter {
}
