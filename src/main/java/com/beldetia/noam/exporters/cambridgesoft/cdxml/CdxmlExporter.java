/*
 * Turns one chemical document into CDXML bytes. The export call reads the parameters, picks an ID
 * mapper, gathers the document's distinct colors and fonts into lookup tables, and chooses an
 * indented or plain writer. All of these go into one shared context, which a document exporter
 * walks to write the output. No companion file is ever produced for this format.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.CommonParameter;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.FormatExporter;
import com.beldetia.noam.exporters.IdMapper;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.RegeneratingIdManager;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.exporters.writers.WriterFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;

import java.util.List;

class CdxmlExporter implements FormatExporter {

	private static final String CDXML_INDENTATION_STRING = "    ";

	@Override
	public byte[] export(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {

		boolean regenerateIds = context.getParameters().contains(CommonParameter.REGENERATE_IDS);

		// With ID regeneration requested, fresh IDs are issued; otherwise the recycling manager is
		// built from the document itself.
		IdMapper idManager = regenerateIds
				? new RegeneratingIdManager()
				: new RecyclingIdManager(document);
		ModelCollector modelCollector = new ModelCollector(document);
		FontTableManager fontTableManager = createFontTableManager(modelCollector, idManager);
		ColorTableManager colorTableManager = createColorTableManager(modelCollector);
		DocumentWriter writer = createWriter(context.getParameters());

		CdxmlExporterContext cdxmlExporterContext = new CdxmlExporterContext(
				document, context, writer, idManager, colorTableManager, fontTableManager);
		DocumentExporter documentExporter = new DocumentExporter(cdxmlExporterContext);

		documentExporter.export();

		// The bytes are read out of the writer first, and the writer is closed only afterwards.
		byte[] result = writer.toByteArray();
		writer.close();
		return result;
	}

	private DocumentWriter createWriter(List<Parameter> parameters) {
		// The prettify parameter selects four-space indentation; without it the default
		// string-builder writer is used.
		return parameters.contains(CdxmlParameter.PRETTIFY)
				? WriterFactory.stringBuilderWriter(CDXML_INDENTATION_STRING)
				: WriterFactory.stringBuilderWriter();
	}

	@Override
	public String getFormat() {
		return "cdxml";
	}

	@Override
	public boolean hasCompanionFile() {
		return false;
	}

	@Override
	public byte[] companion(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
		return new byte[0];
	}

	@Override
	public String getCompanionFormat() {
		// Returns null because no companion format exists, matching hasCompanionFile returning
		// false.
		return null;
	}

	private ColorTableManager createColorTableManager(ModelCollector modelCollector) {
		// Duplicates are dropped by equals while first-seen order is kept, so each color gets one
		// table entry.
		List<Color> colors = modelCollector.getColors().stream()
				.distinct()
				.toList();

		return new ColorTableManager(colors);
	}

	private FontTableManager createFontTableManager(ModelCollector modelCollector, IdMapper idManager) {
		List<NoamFont> fonts = modelCollector.getFonts().stream()
				.distinct()
				.toList();

		return new FontTableManager(idManager, fonts);
	}
}
