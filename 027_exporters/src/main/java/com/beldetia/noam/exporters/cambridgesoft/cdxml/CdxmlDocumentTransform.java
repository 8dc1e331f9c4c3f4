package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.DocumentTransform;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.geom.Point;

import java.util.Objects;

/**
 * Moves every location of a document onto its page of the given paper size. Only Y is changed.
 */
public class CdxmlDocumentTransform implements DocumentTransform {

	private final PaperSize paperSize;
	private final int page;

	CdxmlDocumentTransform(PaperSize paperSize, int page) {
		this.paperSize = Objects.requireNonNull(paperSize, "paperSize must not be null");
		// Page indices start at 0, so a negative page is rejected at construction.
		if (page < 0) {
			throw new IllegalArgumentException("page must not be negative");
		}
		this.page = page;
	}

	@Override
	public void transform(ChemicalDocument document) {
		PageTransform transform = new PageTransform(paperSize, page);

		// Locations are changed in place. X and Z keep their values and only the transformed Y is
		// written back.
		new ModelCollector(document).getLocations().forEach(p -> {
			Point transformed = transform.transform(p);
			p.setY(transformed.getY());
		});
	}
}
