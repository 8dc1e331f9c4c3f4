/*
 * Writes a target's extra key-value properties from the document as one self-closed annotation
 * element each, with Keyword and Content attributes; isEmpty lets callers skip a target before
 * writing anything.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Referenceable;
import java.util.Map;

import java.util.Objects;

class ExtraPropertyExporter extends CdxmlExporterSupport {

	private final Map<String, String> extraProperties;

	ExtraPropertyExporter(Referenceable target, CdxmlExporterContext context) {
		super(context);
		Objects.requireNonNull(target);
		this.extraProperties = context.getDocument().getExtraProperties(target);
	}

	boolean isEmpty() {
		return extraProperties.isEmpty();
	}

	void export() {
		extraProperties.entrySet().forEach(entry -> {
			beginElement("annotation");
			appendAttributeWithSpace("Keyword", entry.getKey());
			appendAttributeWithSpace("Content", entry.getValue());
			selfCloseElement();
		});
	}
}
