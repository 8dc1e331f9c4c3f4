/*
 * Builds a core text box from a model text box. The text goes into a new text document with
 * default styling, and the bounds set the box corners. The optional alignments and default font
 * color are applied only when the model supplies them. The color step selects the whole text, so
 * it runs after the text is already in the box.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MFont;
import beldetia.struc.graphics.MTextAttributes;
import beldetia.struc.graphics.MTextBox;
import beldetia.struc.graphics.MTextDocument;

import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.TextBox;

import java.util.List;
import java.util.Optional;

class TextBoxConverter extends GraphicalConverterBase<TextBox, MTextBox> {

    @Override
    protected Class<? extends TextBox> getNoamClass() {
        return TextBox.class;
    }

    @Override
    public Optional<MTextBox> convert(TextBox noamTextBox) {
        final Bounds rect = noamTextBox.getBounds();

        // Both the text and the bounds may be null; createTextBox then leaves the document empty
        // or the corners unset.
        final MTextBox mTextBox = createTextBox(rect, noamTextBox.getTextualContent());
        noamTextBox.getHorizontalAlignment().
                ifPresent(horizontalAlignment -> setHorizontalAlignment(mTextBox, horizontalAlignment));

        noamTextBox.getVerticalAlignment().
                ifPresent(verticalAlignment -> setVerticalAlignment(mTextBox, verticalAlignment));

        noamTextBox.getDefaultFontColorForSections().
                ifPresent(color -> setColor(mTextBox, color));

        return Optional.of(mTextBox);
    }

    // selects the whole text to apply the color, then restores the previous cursor position
    public void setColor(MTextBox mTextBox, Color c) {
        // Each channel, alpha included, is passed straight to the AWT color, so the model's values
        // must lie in 0 to 255 as AWT requires.
        java.awt.Color color = new java.awt.Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());

        int cursorPosPreviously = mTextBox.getCursorPos();
        mTextBox.setCursorPos(0, false);
        mTextBox.setCursorPos(mTextBox.getText().length(), true);
        mTextBox.setCurrentForeground(color);

        // The saved position is restored without the selection flag, and the color is set once
        // more at that position.
        mTextBox.setCursorPos(cursorPosPreviously, false);
        mTextBox.setCurrentForeground(color);
    }

    private void setVerticalAlignment(MTextBox mTextBox, TextBox.VerticalAlignment verticalAlignment) {
        // MIDDLE maps to 1 and BOTTOM to 2; every other value falls to 0.
        switch (verticalAlignment) {
            case MIDDLE:
                mTextBox.setVerticalAlignment(1);
                break;
            case BOTTOM:
                mTextBox.setVerticalAlignment(2);
                break;
            default:
                mTextBox.setVerticalAlignment(0);
                break;
        }
    }

    public void setHorizontalAlignment(MTextBox mTextBox, TextBox.HorizontalAlignment horizontalAlignment) {
        // CENTER maps to 1 and RIGHT to 2; every other value falls to 0.
        switch (horizontalAlignment) {
            case CENTER:
                mTextBox.setHorizontalAlignment(1);
                break;
            case RIGHT:
                mTextBox.setHorizontalAlignment(2);
                break;
            default:
                mTextBox.setHorizontalAlignment(0);
                break;
        }
    }

    private MTextBox createTextBox(Bounds boundingRectangle, String contents) {
        final MTextBox textbox = new MTextBox();
        final MTextDocument textDocument = new MTextDocument();

        if (null != contents) {
            // the model gives the text as one plain run, written with the default font
            FontWrapper font = new FontWrapper();
            MTextAttributes attributes = new MTextAttributes(0, 0,
                    java.awt.Color.BLACK, new MFont(font.getFont()),
                    1.0, 0.0, 0.0);
            textDocument.append(contents, attributes);
        }

        textbox.setDocument(textDocument);

        // Only x and y are copied here, so any z of the bounds is dropped, unlike the corners in
        // the other shape converters.
        if (null != boundingRectangle) {
            MPoint topLeft = new MPoint(boundingRectangle.getTopLeft().getX(), boundingRectangle.getTopLeft().getY());
            MPoint bottomRight = new MPoint(boundingRectangle.getBottomRight().getX(), boundingRectangle.getBottomRight().getY());
            textbox.setCorners(topLeft, bottomRight);
        }

        return textbox;
    }
}
