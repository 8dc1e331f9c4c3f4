/*
 * Turns a font into a JSON object that holds only the properties differing from those of a freshly
 * constructed default font. Family, size and style are each compared against that default in turn,
 * so a default font yields no JSON at all.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.display.NoamFont;

import java.util.Optional;

/**
 * Exports a font object.
 * Writes family, size, and style if they differ from the defaults.
 */
public class FontExporter implements JsonExporter<JsonObject> {

    private final NoamFont font;

    /**
     * Reference font from the no-argument constructor; every comparison is made against its
     * values.
     */
    private final NoamFont fontWithDefaultProperties;

    public FontExporter(NoamFont font) {
        this.font = font;
        this.fontWithDefaultProperties = new NoamFont();
    }

    @Override
    public Optional<JsonObject> toJson() {
        JsonObject json = new JsonObject();

        exportFamily(json);
        exportSize(json);
        exportStyle(json);

        // An empty object means nothing differed, so callers get an empty Optional instead of an
        // empty object.
        return json.isEmpty()
                ? Optional.empty()
                : Optional.of(json);
    }

    private void exportFamily(JsonObject json) {
        String family = font.getFontFamily();
        if (!family.equals(fontWithDefaultProperties.getFontFamily())) {
            json.addProperty("family", family);
        }
    }

    private void exportSize(JsonObject json) {
        int size = font.getSize();
        if (size != fontWithDefaultProperties.getSize()) {
            json.addProperty("size", size);
        }
    }

    private void exportStyle(JsonObject json) {
        JsonArray styles = getStyles(font);
        // Styles are compared as whole arrays, so any differing flag writes the full list, e.g.
        // bold plus italic gives ["BOLD","ITALIC"].
        if (!styles.equals(getStyles(fontWithDefaultProperties))) {
            json.addProperty("style", styles);
        }
    }

    private JsonArray getStyles(NoamFont font) {
        OneLinerJsonArray styles = new OneLinerJsonArray();
        if (font.isBold()) {
            styles.addValue("BOLD");
        }
        if (font.isItalic()) {
            styles.addValue("ITALIC");
        }
        if (font.isUnderline()) {
            styles.addValue("UNDERLINE");
        }
        // Any superscript other than NONE is written as its toString text.
        if (font.getSuperScript() != NoamFont.Superscript.NONE) {
            styles.addValue(font.getSuperScript().toString());
        }
        // A font with no flags and no superscript is reported as ["PLAIN"], so the array is never
        // empty.
        if (styles.isEmpty()) {
            styles.addValue("PLAIN");
        }
        return styles;
    }

}
