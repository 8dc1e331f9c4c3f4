package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.text.FormattedText;

import java.awt.Color;
import java.util.List;
import java.util.Optional;

/**
 * Text box.
 */
public interface NOAMTextBox extends NOAMGraphicalElement {

    /**
     * Horizontal alignment of the text inside the box.
     */
    enum HorizontalAlignment {
        /**
         * CENTER exists in both alignment enums, so code that imports both has to qualify it.
         * JUSTIFIED is horizontal only.
         */
        LEFT, RIGHT, CENTER, JUSTIFIED
    }

    /**
     * Vertical alignment of the text inside the box.
     */
    enum VerticalAlignment {
        /**
         * No JUSTIFIED value here; vertical alignment only positions lines as a block.
         */
        TOP, BOTTOM, CENTER
    }

    /**
     * The bounding rectangle of this text box.
     */
    NOAMRectangle getBoundingRectangle();

    /**
     * The contents of the box.
     */
    List<FormattedText> getContents();

    /**
     * Single string representation of this text box.
     */
    String getTextualContent();

    /**
     * Optional default color of the text.
     */
    Optional<Color> getColor();

    /**
     * Optional horizontal alignment of the text inside the box.
     */
    Optional<HorizontalAlignment> getHorizontalAlignment();

    /**
     * Sets horizontal alignment of the text inside the box.
     */
    void setHorizontalAlignment(HorizontalAlignment horizontalAlignment);

    /**
     * Optional vertical alignment of the text inside the box.
     */
    Optional<VerticalAlignment> getVerticalAlignment();

    /**
     * Sets vertical alignment of the text inside the box.
     */
    void setVerticalAlignment(VerticalAlignment verticalAlignment);

    /**
     * Sets optional default color of the text.
     */
    void setColor(Color color);
}
