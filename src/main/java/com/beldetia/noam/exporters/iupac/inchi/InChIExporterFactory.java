/*
 * Supplies a new InChIExporter on each getExporter call, so no two callers share an instance.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.ExporterFactory;

public class InChIExporterFactory implements ExporterFactory {


	@Override
	public Exporter getExporter() {
		return new InChIExporter();
	}



}
