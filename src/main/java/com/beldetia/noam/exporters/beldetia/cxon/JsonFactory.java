/*
 * Builds the JSON trees the exporter writes, from points, bounds, fonts, formatted text and
 * molecules. Molecules and formatted texts are each handed to their own exporter object, which
 * supplies the JSON. Fonts become an object with a style array from a private helper, and bounds
 * reuse the point helper for every corner. No state is kept between calls.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonProperty;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonValue;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.OneLinerJsonArray;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.stream.Collectors;

public class JsonFactory {
    /**
     * z is always written, including for points with z equal to 0.
     */
    public static JsonObject toCoordinate(Point point) {
        return new JsonObject().addProperty("x", point.getX()) //
                .addProperty("y", point.getY()) //
                .addProperty("z", point.getZ());
    }

    public static List<JsonValue> getMoleculeJsonValueList(List<Molecule> molecules, ExtraProperties extraProperties) {
        // A new MoleculeExporter is made for each molecule, all sharing the one extraProperties;
        // the output list keeps input order, and an empty input gives an empty list.
        return molecules.stream()
                .map(molecule -> new MoleculeExporter(molecule, extraProperties).toJson())
                .collect(Collectors.toList());
    }

    public static JsonProperty toFont(String propertyName, NoamFont font) {
        // The style key takes the array from getStyles, so a font with no flags still writes a
        // one-entry style array.
        JsonObject value = new JsonObject() //
                .addProperty("family", font.getFontFamily())
                .addProperty("size", font.getSize())
                .addProperty("style", getStyles(font));
        return new JsonProperty(propertyName, value);
    }

    /**
     * Keeps list order; an empty list yields an empty array under the given name.
     */
    public static JsonProperty toArray(String propertyName, List<FormattedText> formattedTexts) {
        JsonArray jsonArray = new JsonArray();
        for (FormattedText formattedText : formattedTexts) {
            // Each text gets its own FormattedTextExporter; the values are added one by one, so
            // array order follows the loop.
            jsonArray.addValue(new FormattedTextExporter(formattedText).toJson());
        }
        return new JsonProperty(propertyName, jsonArray);
    }

    /**
     * Styles are listed as BOLD, ITALIC, UNDERLINE, then the superscript constant's name. For
     * example, bold italic gives ["BOLD","ITALIC"]. An empty list becomes ["PLAIN"], so it is
     * never empty.
     */
    private static JsonArray getStyles(NoamFont font) {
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

        // NONE adds nothing; any other constant adds one more entry, so bold plus a superscript
        // gives two entries.
        if (font.getSuperScript() != NoamFont.Superscript.NONE) {
            styles.addValue(font.getSuperScript().toString());
        }

        // Checked only after every flag, so PLAIN appears only when none of the four checks added
        // a value.
        if (styles.isEmpty()) {
            styles.addValue("PLAIN");
        }

        return styles;
    }

    /**
     * Corners go clockwise from top-left: top-left, top-right, bottom-right, bottom-left. Null
     * bounds are rejected with IllegalArgumentException.
     */
    public static JsonArray getBoundsJsonArray(Bounds bounds) {
        // The check comes before any corner is read, so a null gives this message rather than a
        // NullPointerException from getTopLeft().
        if (null == bounds) {
            throw new IllegalArgumentException(
                    "bounds object cannot be exported, since 'boundingRectangle' is null");
        }

        return new JsonArray() //
                .addValue(toCoordinate(bounds.getTopLeft())) //
                .addValue(toCoordinate(bounds.getTopRight())) //
                .addValue(toCoordinate(bounds.getBottomRight())) //
                .addValue(toCoordinate(bounds.getBottomLeft()));
    }
}
