/*
 * Turns one formatted text run into a JSON object with its text, adding font and color only when
 * the run has them.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.text.FormattedText;

class FormattedTextExporter implements JsonExporter {

    final FormattedText formattedText;

    FormattedTextExporter(FormattedText formattedText) {
        this.formattedText = formattedText;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        String content = formattedText.getContent();
        // A null content is written as an empty "text" value rather than left out, so "text" is
        // always present.
        if (null == content) {
            content = "";
        }
        json.addProperty("text", escape(content));

        formattedText.getFont().ifPresent(font -> json.addProperty(JsonFactory.toFont("font", font)));

        formattedText.getColor().ifPresent(textColor -> json.addProperty("color", textColor.getValue()));

        return json;
    }

    private String escape(String content) {
        // Turns real line breaks into the two-character sequences backslash-n and backslash-r, so
        // "a\nb" becomes a, backslash, n, b; other characters are left as they are.
        return content.replace("\n", "\\n").replace("\r", "\\r");
    }
}
