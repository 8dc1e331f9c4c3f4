/*
 * Writes the document's atom display settings as a JSON object with one "atomDisplayProperties"
 * member, through the shared DocumentWriter and its indent level. That member holds an optional
 * document-wide "font" entry, written only when the label font is not the default. It is followed
 * by one entry for every atom across all molecules that has its own color or font, keyed by the
 * atom's reference id. Entries are separated by commas based on whether anything has been written
 * yet. Each entry's closing brace is left unterminated so that the next comma or the final line
 * break can follow it.
 */
package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class JSONDisplayPropertyExporter {

    private ChemicalDocument document;
    /**
     * Read once in the constructor and may be null, in which case the atom section stays empty.
     */
    private DisplayProperties properties;

    JSONDisplayPropertyExporter(ChemicalDocument document) {
        this.document = document;
        properties = document.getDisplayProperties();
    }

    public void write(DocumentWriter writer) {
        writer.appendLine("{");
        writer.increaseIndentLevel();

        writer.appendLine("\"atomDisplayProperties\": {");
        writer.increaseIndentLevel();
        addAtomProperties(writer);
        writer.decreaseIndentLevel();
        writer.appendLine("}");

        writer.decreaseIndentLevel();
        writer.append("}");
    }

    private void addAtomProperties(DocumentWriter writer) {
        // Without display properties nothing is written, so the caller's braces produce an empty
        // "atomDisplayProperties" object.
        if (properties == null) {
            return;
        }
        if (properties.getAtomDisplayProperties() == null) {
            return;
        }
        // Cleared once any entry is written, so every later entry is preceded by a comma line.
        boolean first = true;
        NoamFont documentFont = properties.getAtomDisplayProperties().getLabelFont().orElse(null);
        if (! isDefaultFont(documentFont)) {
            addFont(writer, documentFont);
            first = false;
        }
        List<Atom> allAtoms = document.getMolecules().stream()
                .flatMap(x -> x.getAtoms().stream()).collect(Collectors.toList());
        for (Atom atom : allAtoms) {
            Optional<Color> color = properties.getAtomDisplayProperties().getAtomColor(atom);
            Optional<NoamFont> font = properties.getAtomDisplayProperties().getAtomFont(atom);
            if (color.isPresent() || font.isPresent()) {
                if (! first) {
                    writer.appendLine(",");
                } else {
                    first = false;
                }
                writer.appendLine("\"" + atom.getReferenceId() + "\": {");
                writer.increaseIndentLevel();
                if (color.isPresent()) {
                    // The comma after the color is written only when a font member follows; for
                    // example, color (255, 5, 0) with a font gives "color": "#ff0500", on its own
                    // line before the font block.
                    writer.appendLine("\"color\": \"" + toHex(color.get()) + "\"" + (font.isPresent() ? "," : ""));
                }
                if (font.isPresent()) {
                    addFont(writer, font.get());
                    // addFont leaves its closing brace open, so this ends that line before the
                    // entry's own closing brace.
                    writer.appendLine("");
                }
                writer.decreaseIndentLevel();
                writer.append("}");
            }
        }
        // Ends the last entry's closing-brace line; with no entries it writes an empty line.
        writer.appendLine("");
    }

    private boolean isDefaultFont(NoamFont labelFont) {
        if (labelFont == null) {
            return true;
        }
        // A font counts as default when it is absent or plain 10-point SansSerif, and only then is
        // the document-wide font left out.
        return (labelFont.isPlain() && labelFont.getSize() == 10 && labelFont.getFontFamily().equals("SansSerif"));
    }

    private void addFont(DocumentWriter writer, NoamFont font) {
        writer.appendLine("\"font\": {");
        writer.increaseIndentLevel();
        writer.appendLine("\"family\": \"" + font.getFontFamily() + "\",");
        writer.appendLine("\"size\": " + font.getSize() + ",");
        // The style flags are concatenated, so a bold italic font yields "BOLDITALIC" and a font
        // with neither flag yields "PLAIN".
        String style = "";
        if (font.isBold()) {
            style += "BOLD";
        }
        if (font.isItalic()) {
            style += "ITALIC";
        }
        if (style.isEmpty()) {
            style = "PLAIN";
        }
        writer.appendLine("\"style\": \"" + style + "\"");

        writer.decreaseIndentLevel();
        writer.append("}");
    }

    private String toHex(Color color) {
        String r = pad(Integer.toHexString(color.getRed()));
        String g = pad(Integer.toHexString(color.getGreen()));
        String b = pad(Integer.toHexString(color.getBlue()));
        return "#" + r + g + b;
    }

    private String pad(String str) {
        // Right-aligns the string to width two and turns the padding spaces into zeros; for
        // example, 5 gives "5", then " 5", then "05", while two-character strings pass through
        // unchanged.
        return String.format("%1$2s", str).replace(' ', '0');
    }

}
