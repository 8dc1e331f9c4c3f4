/*
 * Merges documents one after another, first moving each incoming document's atoms onto its own A4
 * page, numbered from zero by a counter kept per merger instance.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.DocumentMerger;
import com.beldetia.noam.model.ChemicalDocument;

public class CdxmlDocumentMerger extends DocumentMerger {

	private int page = 0;

	@Override
	protected void merge(ChemicalDocument toMerge, ChemicalDocument merged) {
		CdxmlDocumentTransform transform = new CdxmlDocumentTransform(PaperSize.A4, page++);
		transform.transform(toMerge);
		super.merge(toMerge, merged);
	}
}
