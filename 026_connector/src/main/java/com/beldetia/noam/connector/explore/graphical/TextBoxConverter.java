/*
 * Converts a NOAM text box into an MTextBox. The text document and corners are built first.
 * Alignment and colour are then applied only for the optional values the NOAM box carries, so
 * absent values leave the MTextBox defaults in place. The text-box building code is the same as
 * the Core factory's createTextBox.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MFont;
import beldetia.struc.graphics.MTextAttributes;
import beldetia.struc.graphics.MTextBox;
import beldetia.struc.graphics.MTextDocument;

import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.awt.Color;
import java.util.List;
import java.util.Optional;

class TextBoxConverter extends GraphicalConverterBase<NOAMTextBox, MTextBox> {
    @Override
    protected Class<? extends NOAMTextBox> getNoamClass() {
        return NOAMTextBox.class;
    }

    @Override
    public Optional<MTextBox> convert(NOAMTextBox noamTextBox) {
        MTextBox mTextBox = createTextBox(noamTextBox.getBoundingRectangle(), noamTextBox.getContents());

        noamTextBox.getHorizontalAlignment()
                .ifPresent(horizontalAlignment -> setHorizontalAlignment(mTextBox, horizontalAlignment));
        noamTextBox.getVerticalAlignment()
                .ifPresent(verticalAlignment -> setVerticalAlignment(mTextBox, verticalAlignment));
        noamTextBox.getColor().ifPresent(color -> setColor(mTextBox, color));

        return Optional.of(mTextBox);
    }

    /**
     * Saves the cursor position, moves the cursor to 0 and then to the text length with the flag
     * set to true, and applies the colour. It then restores the saved position and applies the
     * colour once more, so the caller's cursor position survives the change.
     */
    @SuppressWarnings("Duplicates")
    public void setColor(MTextBox mTextBox, Color color) {
        int cursorPosPreviously = mTextBox.getCursorPos();
        mTextBox.setCursorPos(0, false);
        mTextBox.setCursorPos(mTextBox.getText().length(), true);
        mTextBox.setCurrentForeground(color);
        mTextBox.setCursorPos(cursorPosPreviously, false);
        mTextBox.setCurrentForeground(color);
    }

    /**
     * CENTER maps to 1 and BOTTOM to 2; every other value falls through to 0.
     */
    @SuppressWarnings("Duplicates")
    private void setVerticalAlignment(MTextBox mTextBox, NOAMTextBox.VerticalAlignment verticalAlignment) {
        switch (verticalAlignment) {
            case CENTER:
                mTextBox.setVerticalAlignment(1);
                break;
            case BOTTOM:
                mTextBox.setVerticalAlignment(2);
                break;
            default:
                mTextBox.setVerticalAlignment(0);
        }
    }

    /**
     * Same scheme as vertical alignment: CENTER gives 1, RIGHT gives 2, and anything else gives 0.
     */
    @SuppressWarnings("Duplicates")
    public void setHorizontalAlignment(MTextBox mTextBox, NOAMTextBox.HorizontalAlignment horizontalAlignment) {
        switch (horizontalAlignment) {
            case CENTER:
                mTextBox.setHorizontalAlignment(1);
                break;
            case RIGHT:
                mTextBox.setHorizontalAlignment(2);
                break;
            default:
                mTextBox.setHorizontalAlignment(0);
        }
    }

    /**
     * A null content list yields an empty document, and a null bounding rectangle leaves the
     * corners unset. Each piece of formatted text is appended in list order in black, with its own
     * font and size, or those of a default FontWrapper when it has none.
     */
    @SuppressWarnings("Duplicates")
    private MTextBox createTextBox(NOAMRectangle boundingRectangle, List<FormattedText> contents) {
        MTextBox textbox = new MTextBox();
        MTextDocument textDocument = new MTextDocument();

        if (null != contents) {
            contents.stream().forEach(x -> {
                FontWrapper font = Optional.ofNullable(x.getFont()).orElse(new FontWrapper());
                MTextAttributes attributes =
                        new MTextAttributes(0, 0, Color.BLACK, new MFont(font.getFont()),
                                font.getSize(), 0d, 0d);
                textDocument.append(x.getContent(), attributes);
            });
        }

        textbox.setDocument(textDocument);
        if (null != boundingRectangle) {
            // Only x and y are copied, so any z of the corners is dropped.
            MPoint topLeft =
                    new MPoint(boundingRectangle.getTopLeft().getX(), boundingRectangle.getTopLeft().getY());
            MPoint bottomRight = new MPoint(boundingRectangle.getBottomRight().getX(),
                    boundingRectangle.getBottomRight().getY());
            textbox.setCorners(topLeft, bottomRight);
        }
        return textbox;
    }
}
