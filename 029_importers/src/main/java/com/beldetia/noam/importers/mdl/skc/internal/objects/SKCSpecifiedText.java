/*
 * Turns a parsed sketch text object into a NOAM text box. The raw text is stored first, then
 * per-character font styles split it into formatted sections, and placement bits choose the two
 * alignments. applyTo builds the box from the bounding corners held by the box-bounded base class.
 * setRawText must run before setStyles, because styles are applied against the content already
 * stored. The textSections list accumulates and is handed to the text box as it stands.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;

public class SKCSpecifiedText extends SKCBoxBoundedObject {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedText.class);

    private String content                   = null;
    /**
     * Filled only by setStyles; each call appends, so calling it twice leaves both sets of
     * sections in order.
     */
    private final List<FormattedText> textSections = new ArrayList<>();
    private NOAMTextBox.HorizontalAlignment  horizontalAlignment;
    private NOAMTextBox.VerticalAlignment    verticalAlignment;

    SKCSpecifiedText(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    public void setRawText(String rawText){
        // Only the exact string "+" registers this object with its parent as a reaction plus sign,
        // and it does so before the content is stored.
        if ("+".equals(rawText))
            getParent().addReactionComponentPlusSign(this);
        this.content = rawText;
    }

    public void setStyles(SKCFontStyle[] styleByChar) {
        // A null or empty style array is treated as impossible input and raises an exception
        // rather than a warning.
        if (null == styleByChar || 0 == styleByChar.length)
            throw new CodeShouldBeUnreachableException("No styles supplied.");
        // With no content there is nothing to split, so textSections stays empty and the text box
        // later gets no sections.
        if (null == content || content.isEmpty()) {
            LOGGER.warn("Empty content. Not applying any styles");
            return;
        }
        // A length mismatch is only logged; the loop below copes with both a short and a long
        // style array.
        if (content.length() < styleByChar.length)
            LOGGER.warn("Supplied style array is longer, than the (already) set content. Excess elements of this style array are ignored.");
        else if (content.length() > styleByChar.length)
            LOGGER.warn("Not enough styles are supplied. The end of the content will be formatted with the last style given.");

        StringBuilder sb = new StringBuilder();
        // The first character always opens the first section under styleByChar[0]; content is
        // known to be non-empty here.
        sb.append(content.charAt(0));

        SKCFontStyle prevStyle = styleByChar[0];
        for (int i = 1; i < content.length(); i++) {
            // A section closes only when the style reference changes, compared by identity; beyond
            // the end of the style array the test fails, so the remaining characters keep the last
            // style seen. Example: "H2O" with styles [A,B,A] gives "H"/A, "2"/B, "O"/A; with [A,B]
            // it gives "H"/A, "2O"/B.
            if (i < styleByChar.length && prevStyle != styleByChar[i]) {
                textSections.add(prevStyle.formatText(sb.toString()));
                sb = new StringBuilder();
                prevStyle = styleByChar[i];
            }
            sb.append(content.charAt(i));
        }
        // Flushes the pending run, which always holds at least one character.
        textSections.add(prevStyle.formatText(sb.toString()));
    }

    public void setPlacement(short placementOfText) {
        // Bits 0x01, 0x02 and 0x04 are horizontal flags, and 0x10, 0x20 and 0x40 are vertical.
        // Example: 0x21 sets left and vCenter, giving LEFT and MIDDLE.
        boolean left = 1 == (0x01 & placementOfText);
        boolean center = 2 == (0x02 & placementOfText);
        boolean right = 4 == (0x04 & placementOfText);
        boolean top = 16 == (0x10 & placementOfText);
        boolean vCenter = 32 == (0x20 & placementOfText);
        boolean bottom = 64 == (0x40 & placementOfText);

        horizontalAlignment = getHorizontalAlignment(left, right, center);
        verticalAlignment = getVerticalAlignment(top, bottom, vCenter);
    }

    private NOAMTextBox.VerticalAlignment getVerticalAlignment(boolean top, boolean bottom, boolean vCenter) {
        // When several vertical bits are set, top wins over bottom and bottom over middle; with
        // none set the result is null.
        if (top)
            return NOAMTextBox.VerticalAlignment.TOP;
        else if (bottom)
            return NOAMTextBox.VerticalAlignment.BOTTOM;
        else if (vCenter)
            return NOAMTextBox.VerticalAlignment.MIDDLE;
        return null;
    }

    private NOAMTextBox.HorizontalAlignment getHorizontalAlignment(boolean left, boolean right, boolean center) {
        // Left wins over right and right over center; with none set the result is null.
        if (left)
            return NOAMTextBox.HorizontalAlignment.LEFT;
        else if (right)
            return NOAMTextBox.HorizontalAlignment.RIGHT;
        else if (center)
            return NOAMTextBox.HorizontalAlignment.CENTER;
        return null;
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // The rectangle corners come from the box-bounded base class.
        NOAMTextBox textBox = graphicalElementFactory.createTextBox(
                graphicalElementFactory.createRectangle(bottomLeft, bottomRight, topLeft, topRight),
                textSections
        );

        // Both alignments are null if setPlacement was never called or no matching bit was set,
        // and they are passed on as null.
        textBox.setHorizontalAlignment(horizontalAlignment);
        textBox.setVerticalAlignment(verticalAlignment);
        textBox.setDefaultFontColorForSections(getColor());
        document.addGraphicalElement(textBox);
    }
}
