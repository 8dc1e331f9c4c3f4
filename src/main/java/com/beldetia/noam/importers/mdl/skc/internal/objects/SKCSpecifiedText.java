/*
 * Holds a text object's raw string, per-character styles and placement bits, and turns them into
 * one text box of styled sections when applied. setRawText must run before setStyles, because the
 * styles are split against the stored content. A lone "+" also registers this object with the
 * parent as a reaction plus sign. setPlacement decodes a bit mask into alignments, and applyTo
 * builds the box from the inherited corner points and colour.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SKCSpecifiedText extends SKCBoxBoundedObject {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedText.class);

    private String content = null;
    private final List<FormattedText> textSections = new ArrayList<>();
    private TextBox.HorizontalAlignment horizontalAlignment;
    private TextBox.VerticalAlignment verticalAlignment;

    SKCSpecifiedText(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    public void setRawText(String rawText) {
        // The plus sign is only reported to the parent. The text is still stored and later
        // rendered like any other text.
        if ("+".equals(rawText)) {
            getParent().addReactionComponentPlusSign(this);
        }
        content = rawText;
    }

    /**
     * Splits the content into runs of equal style, starting a new section whenever the style at i
     * is a different object from the previous one. For example, "CH3" with styles [A, A, B] gives
     * "CH" in A and "3" in B. Sections are appended to textSections, which this method never
     * clears.
     */
    public void setStyles(SKCFontStyle[] styleByChar) {
        // A missing or empty style array throws even before the content is checked.
        if (null == styleByChar || 0 == styleByChar.length) {
            throw new CodeShouldBeUnreachableException("No styles supplied.");
        }
        // With no content, no sections are added, so applyTo later builds a paragraph with no text
        // sections.
        if (null == content || content.isEmpty()) {
            LOGGER.warn("Empty content. Not applying any styles");
            return;
        }
        if (content.length() < styleByChar.length) {
            LOGGER.warn("Supplied style array is longer, than the (already) set"
                    + " content. Excess elements of this style array are ignored."
            );
        } else if (content.length() > styleByChar.length) {
            LOGGER.warn("Not enough styles are supplied. The end of the content"
                    + " will be formatted with the last style given."
            );
        }
        StringBuilder sb = new StringBuilder();
        sb.append(content.charAt(0));
        SKCFontStyle prevStyle = styleByChar[0];
        for (int i = 1; i < content.length(); ++i) {
            // Past the end of the style array the current style just continues. For example,
            // "ABCD" with [X, Y] gives "A" in X and "BCD" in Y. Styles beyond the content length
            // are never read.
            if (i < styleByChar.length && prevStyle != styleByChar[i]) {
                textSections.add(prevStyle.formatText(sb.toString()));
                sb = new StringBuilder();
                prevStyle = styleByChar[i];
            }
            sb.append(content.charAt(i));
        }
        // Flushes the last open run. The content is non-empty here, so each successful call adds
        // at least one section.
        textSections.add(prevStyle.formatText(sb.toString()));
    }

    /**
     * Bits 1, 2 and 4 select left, center and right, and bits 16, 32 and 64 select top, middle and
     * bottom. For example, 18 (16 + 2) gives CENTER and TOP. When several bits are set, left beats
     * right beats center and top beats bottom beats middle. If no bit of a group is set, that
     * alignment is null.
     */
    public void setPlacement(short placementOfText) {
        boolean left = 1 == (1 & placementOfText);
        boolean center = 2 == (2 & placementOfText);
        boolean right = 4 == (4 & placementOfText);
        boolean top = 16 == (16 & placementOfText);
        boolean vCenter = 32 == (32 & placementOfText);
        boolean bottom = 64 == (64 & placementOfText);
        this.horizontalAlignment = getHorizontalAlignment(left, right, center);
        this.verticalAlignment = getVerticalAlignment(top, bottom, vCenter);
    }

    private TextBox.VerticalAlignment getVerticalAlignment(boolean top, boolean bottom, boolean vCenter) {
        return top ? TextBox.VerticalAlignment.TOP
                : (bottom ? TextBox.VerticalAlignment.BOTTOM
                : (vCenter ? TextBox.VerticalAlignment.MIDDLE
                : null
        ));
    }

    private TextBox.HorizontalAlignment getHorizontalAlignment(boolean left, boolean right, boolean center) {
        return left ? TextBox.HorizontalAlignment.LEFT
                : (right ? TextBox.HorizontalAlignment.RIGHT
                : (center ? TextBox.HorizontalAlignment.CENTER
                : null
        ));
    }

    @Override
    protected void applyTo(
            ChemicalDocument document, ComponentFactory componentFactory,
            GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory
    ) {
        String id = String.valueOf(refId);
        // The four corners come from the box-bounded base class and must be set before applyTo.
        Bounds bounds = new Bounds(topLeft, topRight, bottomRight, bottomLeft);
        TextBox textBox = graphicalElementFactory.createTextBox(id, bounds, Collections.singletonList(new Paragraph(textSections)));
        textBox.setHorizontalAlignment(horizontalAlignment);
        textBox.setVerticalAlignment(verticalAlignment);
        // The object's colour becomes the default font colour of the sections; per-section styles
        // from setStyles keep their own formatting.
        textBox.setDefaultFontColorForSections(getColor());
        document.addGraphicalElement(textBox);
    }
}
