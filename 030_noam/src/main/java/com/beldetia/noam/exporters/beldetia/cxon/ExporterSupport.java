/*
 * Base class for exporters that write JSON text piece by piece to a shared DocumentWriter, keeping
 * the writer's indent level in step with open braces and brackets. Every begin call has a matching
 * end call, and end calls write only the closing character, so the caller chooses what follows it:
 * a comma line, a new line or nothing. Separators are also left to the caller through
 * appendCommaLine and iterateCommaLine. Numbers and string values go through local formatting and
 * escaping before they reach the writer.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.text.FormattedText;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

abstract class ExporterSupport {

    protected static final Logger LOGGER = LoggerFactory.getLogger("cxon.export");

    final DocumentWriter writer;

    ExporterSupport(DocumentWriter writer) {
        this.writer = writer;
    }

    void beginBlock() {
        // The opening brace ends its line, so the first property starts on a new, more indented
        // line.
        appendLine("{");
        increaseIndentLevel();
    }

    void beginBlockProperty(String propertyName) {
        append("\"");
        append(propertyName);
        append("\": ");
        appendLine("{");
        increaseIndentLevel();
    }

    void endBlock() {
        decreaseIndentLevel();
        // No line break after the brace, so the caller can add a comma or close an enclosing
        // block.
        append("}");
    }

    void appendShape(String shapeSubtype) {
        appendProperty("shape", shapeSubtype);
        appendCommaLine();
    }

    /**
     * Convention: "id" will always be the first property in an object (shape, object within resource, etc)
     */
    void beginReferencable(String id) {
        beginBlock();
        appendProperty("id", id);
        appendCommaLine();
    }

    void endShape() {
        endBlock();
    }

    void beginArrayProperty(String propertyName) {
        append("\"");
        append(propertyName);
        append("\": ");
        // Unlike blocks, no line break follows the bracket, so callers choose a one-line or a
        // multi-line array.
        append("[");
        increaseIndentLevel();
    }

    void endArray() {
        decreaseIndentLevel();
        append("]");
    }

    void appendProperty(String propertyName, String propertyValue) {
        append("\"");
        append(propertyName);
        append("\": \"");
        // The encoder escapes quotes, backslashes and control characters but adds no surrounding
        // quotes, so they are written here.
        append(escapeJson(propertyValue));
        append("\"");
    }

    private static String escapeJson(String value) {
        return value == null ? null : new String(JsonStringEncoder.getInstance().quoteAsString(value));
    }

    void appendProperty(String propertyName, int propertyValue) {
        append("\"");
        append(propertyName);
        append("\": ");
        append(propertyValue);
    }

    void appendProperty(String propertyName, double propertyValue) {
        append("\"");
        append(propertyName);
        append("\": ");
        append(propertyValue);
    }

    void appendProperty(String propertyName, boolean propertyValue) {
        append("\"");
        append(propertyName);
        append("\": ");
        append(propertyValue ? "true" : "false");
    }

    /**
     * Property to "beginBlockProperty(.),  endBlock()" shortcut.
     */
    void appendProperty(String propertyName, Point p) {
        beginBlockProperty(propertyName);
        appendCoordinates(p);
        endBlock();
    }

    void appendProperty(String propertyName, Exporter exporter) {
        append("\"");
        append(propertyName);
        append("\": ");
        // The exporter writes the value at the writer's current position, straight after the key.
        exporter.export();
    }

    void appendCommaLine() {
        appendLine(",");
    }

    void appendPointListItem(Point point) {
        doAppendPointListItem(point, false);
    }

    void appendPointListItemAsLast(Point point) {
        doAppendPointListItem(point, true);
    }

    private void doAppendPointListItem(Point point, boolean lastItem) {
        beginBlock();
        appendCoordinates(point);
        endBlock();
        // The last point gets no trailing comma, so the array stays valid JSON.
        if (!lastItem) {
            appendCommaLine();
        }
    }

    void appendBounds(String propertyName, Rectangle rectangle) {
        appendArrayOfPoints(propertyName,
                rectangle.getTopLeft(), rectangle.getTopRight(),
                rectangle.getBottomRight(), rectangle.getBottomLeft());
    }

    void appendProperty(Color color) {
        appendProperty("color", color);
    }

    void appendProperty(String propertyName, Color color) {
        String colorString = color.getValue();
        // Keeps only the last six characters of the color value, so a value such as "FF112233"
        // becomes "#112233". The value must have at least six characters or substring throws.
        String propValue = "#" + colorString.substring(colorString.length() - 6);
        appendProperty(propertyName, propValue);
    }

    void appendCoordinates(Point point) {
        appendProperty("x", point.getX());
        appendCommaLine();
        appendProperty("y", point.getY());
        appendCommaLine();
        appendProperty("z", point.getZ());
        // The z value gets no comma, and the line break puts the closing brace on its own line.
        appendLine();
    }

    void appendFont(String propertyName, FontWrapper font) {
        beginBlockProperty(propertyName);
        appendProperty("family", font.getFontFamily());
        appendCommaLine();
        appendProperty("size", font.getSize());
        appendCommaLine();
        // The style array is built as one finished string, so it goes out through appendLine
        // rather than through appendProperty.
        appendLine(buildStyleLine(font));
        endBlock();
    }

    private String buildStyleLine(FontWrapper font) {
        List<String> styles = new ArrayList<>();
        if (font.isBold()) {
            styles.add("BOLD");
        }
        if (font.isItalic()) {
            styles.add("ITALIC");
        }
        if (font.isUnderline()) {
            styles.add("UNDERLINE");
        }
        if (font.getSuperScript() != FontWrapper.Superscript.NONE) {
            styles.add(font.getSuperScript().toString());
        }
        // An empty style list falls back to PLAIN, so there is always a trailing ", " for the
        // replace below to remove.
        if (styles.isEmpty()) {
            styles.add("PLAIN");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\"style\": [");
        for (String style : styles) {
            sb.append("\"").append(style).append("\"");
            sb.append(", ");
        }
        // Swaps the final ", " for the closing bracket, so bold and italic give "style": ["BOLD",
        // "ITALIC"].
        sb.replace(sb.length() - 2, sb.length(), "]");
        return sb.toString();
    }

    void appendArrayOfPoints(String arrayPropertyName, Point... points) {
        beginArrayProperty(arrayPropertyName);
        appendLine();
        // Requires at least one point: every point but the last gets a trailing comma, and the
        // last is written without one.
        for (int i = 0; i < points.length - 1; i++) {
            appendPointListItem(points[i]);
        }
        appendPointListItemAsLast(points[points.length - 1]);
        appendLine();
        endArray();
    }

    void appendArrayOfFormattedTexts(String arrayPropertyName, List<FormattedText> formattedTexts) {
        beginArrayProperty(arrayPropertyName);
        // An empty list gives "[]" on one line, with no blank lines inside.
        if (!formattedTexts.isEmpty()) {
            appendLine();
            iterateCommaLine(formattedTexts, formattedText -> new FormattedTextExporter(formattedText, writer).export());
            appendLine();
        }
        endArray();
    }

    void appendArrayOfRefIds(String arrayPropertyName, List<? extends ModelElement> elements) {
        beginArrayProperty(arrayPropertyName);
        // A lambda cannot reassign a local variable, so the first-item flag is held in an
        // AtomicBoolean. For ids a and b the output is ["a", "b"] on one line.
        AtomicBoolean firstElement = new AtomicBoolean(true);
        elements.forEach(element -> {
            if (firstElement.get()) {
                firstElement.set(false);
            }
            else {
                append(", ");
            }
            append("\"");
            append(element.getReferenceId());
            append("\"");
        });
        endArray();
    }

    //
    // Wrapper methods around DocumentWriter
    //

    public void increaseIndentLevel() {
        writer.increaseIndentLevel();
    }

    public void decreaseIndentLevel() {
        writer.decreaseIndentLevel();
    }

    public void append(String str) {
        writer.append(str);
    }

    public void appendLine(String str) {
        writer.appendLine(str);
    }

    void appendLine() {
        writer.appendLine("");
    }

    public void append(double d) {
        // JSON numbers always use '.' as the decimal separator
        DecimalFormat df = new DecimalFormat("0.0###", DecimalFormatSymbols.getInstance(Locale.ROOT));
        writer.append(df.format(d));
    }

    public void appendLine(double d) {
        writer.appendLine(d);
    }

    public void append(int i) {
        writer.append(i);
    }

    public void appendLine(int i) {
        writer.appendLine(i);
    }

    <T> void iterateCommaLine(Iterable<T> iterable, Consumer<T> consumer) {
        Iterator<T> iterator = iterable.iterator();
        // Writes a comma line only between items, never before the first or after the last. An
        // empty iterable writes nothing.
        if (iterator.hasNext()) {
            consumer.accept(iterator.next());
        }
        while (iterator.hasNext()) {
            appendCommaLine();
            consumer.accept(iterator.next());
        }
    }
}
