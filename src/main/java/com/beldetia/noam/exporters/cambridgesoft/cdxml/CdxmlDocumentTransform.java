package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.DocumentTransform;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.tools.model.finder.MoleculeCollector;

import java.util.Objects;

/**
 * Moves the atoms of a document onto its page of the given paper size. Only Y is changed.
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

		// The model's points are immutable, so each atom gets the transformed copy of its location:
		// X and Z keep their values and only Y changes. Other located elements stay where they are.
		new MoleculeCollector(document).getStream().flatMap(m -> m.getAtoms().stream())
				.filter(atom -> atom.getLocation() != null)
				.forEach(atom -> atom.setLocation(transform.transform(atom.getLocation())));
	}
}
