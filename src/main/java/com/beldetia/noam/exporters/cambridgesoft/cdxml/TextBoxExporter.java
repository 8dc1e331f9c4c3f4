/*
 * Writes a text box as one t element that holds its formatted texts, replacing the inherited
 * graphic output entirely. The texts of all paragraphs are flattened in order, and nothing is
 * written when there are none. openT writes the attributes and raises the indent, so closeT must
 * follow it to lower the indent and close the element.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

/**
 * Exports {@link TextBox} graphical objects into CDXML format.
 */
class TextBoxExporter extends PlainGraphicalElementExporter<TextBox> {
    
    /**
     * When false, the t element gets InterpretChemically="No"; when true, the attribute is left
     * out.
     */
    private final boolean interpretChemically;

    TextBoxExporter(
        TextBox graphicalElement,
        CdxmlExporterContext context,
        boolean interpretChemically) {
        super(graphicalElement, context);
        this.interpretChemically = interpretChemically;
    }

    @Override
    public void export() {
        List<FormattedText> formattedTexts = graphicalElement.getParagraphs()
            .stream()
            .flatMap(paragraph -> paragraph.getTexts().stream())
            .toList();

        if (!formattedTexts.isEmpty()) {
            openT();
            formattedTexts.forEach(
                formattedText -> new FormattedTextExporter(formattedText, getContext()).export());
            closeT();
        }
    }

    private void openT() {
        beginElement("t");
        appendId();
        appendLocation();
        // This is the inherited appendBounds, so BoundingBox is written only when the text box
        // exposes bounds that are not the default empty Bounds.
        appendBounds();
        appendHorizontalAlignment();
        appendInterpretChemically();
        endElement();

        increaseIndentLevel();
    }

    private void appendInterpretChemically() {
        if (!interpretChemically) {
            appendAttributeWithSpace("InterpretChemically", "No");
        }
    }

    private void appendLocation() {
        // Null bounds throw IllegalStateException below, while default empty bounds skip the p
        // attribute without error.
        Optional<Bounds> boundsOpt = Optional.ofNullable(graphicalElement.getBounds());

        if (Optional.of(new Bounds()).equals(boundsOpt)) {
            return;
        }

        Point location = boundsOpt
            .orElseThrow(() -> new IllegalStateException("Graphical object has no bounds"))
            .getTopLeft();

        // The p location is the top-left corner of the bounds.
        appendAttributeWithSpace("p", get2DPointWithSpace(location));
    }

    private void closeT() {
        decreaseIndentLevel();
        closeElement();
    }

    private void appendHorizontalAlignment() {
        graphicalElement.getHorizontalAlignment()
            .ifPresent(alignment -> appendAttributeWithSpace("Justification", getJustification(alignment)));
    }

    /**
     * JUSTIFIED maps to Full. The switch expression has no default, so every alignment constant
     * must have its own case.
     */
    private static String getJustification(TextBox.HorizontalAlignment alignment) {
        return switch (alignment) {
            case LEFT -> "Left";
            case RIGHT -> "Right";
            case CENTER -> "Center";
            case JUSTIFIED -> "Full";
        };
    }
}
