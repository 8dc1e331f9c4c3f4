/*
 * Writes a text box as the inherited graphical-element JSON tagged "TEXTBOX", with its bounds
 * under "points" and its paragraphs at the end. In between, each optional getter adds a key only
 * when it has a value: font, color, border, background, auto-resize and both alignments. An absent
 * key therefore means the value is unset, not a default.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonProperty;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.Paragraph;

class TextBoxExporter extends AbstractGraphicalElementExporter {

    private final TextBox textBox;

    TextBoxExporter(TextBox textBox) {
        super(textBox, "TEXTBOX");
        this.textBox = textBox;

    }

    @Override
    public JsonObject toJson(){
        JsonObject jsonObject = super.toJson();
        jsonObject.addProperty("points",  JsonFactory.getBoundsJsonArray(textBox.getBounds()));

        // JsonFactory.toFont builds the entire "font" property from the default section font.
        textBox.getDefaultFontForSections()
                .ifPresent(defaultFontForSections -> jsonObject.addProperty(
                        JsonFactory.toFont("font", defaultFontForSections)));
        textBox.getDefaultFontColorForSections()
                .ifPresent(defaultFontColorForSections -> jsonObject.addProperty("color", defaultFontColorForSections));

        // The line color is nested as {"color": ...} under "border", whereas the fill color is
        // written flat under "background".
        textBox.getLineColor()
                .ifPresent(lineColor -> jsonObject.addProperty("border", new JsonObject().addProperty("color", lineColor) ));

        textBox.getFillColor()
                .ifPresent(fillColor -> jsonObject.addProperty("background", fillColor));
        // Written only when true; an absent key means auto-resize is off.
        if(textBox.isAutoResize()) {
            jsonObject.addProperty("autoResize", true);
        }
        // Both alignments are written as their toString text.
        textBox.getHorizontalAlignment()
                .ifPresent(horizontalAlignment -> jsonObject.addProperty("align", horizontalAlignment.toString()));
        textBox.getVerticalAlignment()
                .ifPresent(verticalAlignment -> jsonObject.addProperty("verticalAlign", verticalAlignment.toString()));
        // Always written, even as an empty array when the box has no paragraphs.
        jsonObject.addProperty("paragraphs",
                getSections());
        return jsonObject;

    }

    /**
     * Each paragraph becomes an object with a single "sections" key, built by JsonFactory.toArray
     * from the paragraph's texts, and paragraph order is kept.
     */
    private JsonArray getSections() {
        JsonArray jsonArray = new JsonArray();
        for (Paragraph paragraph : textBox.getParagraphs()) {
            JsonObject paragraphObject = new JsonObject();
            JsonProperty sectionArray = JsonFactory.toArray("sections", paragraph.getTexts());
            paragraphObject.addProperty(sectionArray);
            jsonArray.addValue(paragraphObject);
        }
        return jsonArray;
    }
}
