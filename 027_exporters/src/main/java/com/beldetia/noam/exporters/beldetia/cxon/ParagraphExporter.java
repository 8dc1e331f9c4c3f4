/*
 * Turns one paragraph into a JSON object holding its text sections and an optional style. toJson
 * exports the texts first, and only when that succeeds does it call exportStyle to add indentation
 * and list settings. A paragraph whose texts export to nothing yields an empty Optional, whatever
 * its style.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.text.Paragraph;

import java.util.Optional;

class ParagraphExporter implements JsonExporter<JsonObject> {
    private final Paragraph paragraph;

    ParagraphExporter(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    @Override
    public Optional<JsonObject> toJson() {
        JsonObject paragraphObject = new JsonObject();

        // Style is added inside this callback, so a paragraph with indentation or a list type but
        // no exportable text still produces nothing.
        new FormattedTextsExporter(paragraph.getTexts()).toJson().ifPresent(textJson -> {
            paragraphObject.addProperty("sections", textJson);
            exportStyle(paragraphObject);
        });

        if (!paragraphObject.isEmpty()) {
            return Optional.of(paragraphObject);
        }
        return Optional.empty();
    }

    private void exportStyle(JsonObject jsonObject) {
        // The "style" object is created only when at least one of the two settings exists, so it
        // is never written empty.
        if (paragraph.getIndentationLevel().isPresent() || paragraph.getListType().isPresent()) {
            JsonObject styleObject = new JsonObject();

            paragraph.getIndentationLevel().ifPresent(level -> {
                JsonObject indentationObject = new JsonObject();
                // The level is nested as {"indentation": {"level": n}} rather than written
                // directly under style.
                indentationObject.addProperty("level", level.intValue());
                styleObject.addProperty("indentation", indentationObject);
            });

            paragraph.getListType().ifPresent(listType -> {
                JsonObject listObject = new JsonObject();
                // List type is written by its enum constant name.
                listObject.addProperty("listType", listType.name());
                styleObject.addProperty("list", listObject);
            });

            jsonObject.addProperty("style", styleObject);
        }
    }
}
