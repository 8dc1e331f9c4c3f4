/*
 * Exports a list of paragraphs as a JSON array, one object per paragraph that ParagraphExporter
 * can export.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;
import java.util.Optional;

class ParagraphsExporter implements JsonExporter<JsonArray> {
    private final List<Paragraph> paragraphs;

    ParagraphsExporter(List<Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    @Override
    public Optional<JsonArray> toJson() {
        JsonArray jsonArray = new JsonArray();
        // Paragraphs that export to nothing are dropped, and the rest keep their list order.
        paragraphs.forEach(paragraph -> new ParagraphExporter(paragraph).toJson().ifPresent(jsonArray::addValue));
        // An empty or all-blank list gives an empty Optional rather than an empty array.
        if (!jsonArray.isEmpty()) {
            return Optional.of(jsonArray);
        }
        return Optional.empty();
    }
}
