/*
 * Collects text box settings and paragraph content, then creates a TextBox through the factory
 * with the given bounds. Text is gathered in order: startNewParagraph opens a list, addSection
 * appends formatted sections to it, and endCurrentParagraph wraps it in a Paragraph and closes it.
 * The build step passes the collected paragraphs to the factory and applies the optional
 * auto-resize, font, colour and alignment settings. Alignments left unset fall back to top and
 * left.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.importers.beldetia.cxon.internal.builders.HavingColor;
import com.beldetia.noam.importers.beldetia.cxon.internal.builders.HavingFont;
import com.beldetia.noam.importers.beldetia.cxon.internal.builders.HavingSections;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TextBoxBuilder extends FillableRectangleBasedBuilder<TextBox> implements HavingFont, HavingColor, HavingSections {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextBoxBuilder.class);
    /**
     * These are the fallbacks build uses when no alignment was set, and the public constructor
     * fixes them to TOP and LEFT.
     */
    private final TextBox.VerticalAlignment defaultVerticalAlignment;
    private final TextBox.HorizontalAlignment defaultHorizontalAlignment;

    /**
     * Completed paragraphs, in the order they were ended; build hands this list to the factory.
     */
    private final List<Paragraph> paragraphs;
    private boolean autoResize;
    private Color sectionDefaultFontColor;
    private FontWrapper sectionDefaultFont;
    private TextBox.HorizontalAlignment horizontalAlignment;
    private TextBox.VerticalAlignment verticalAlignment;
    /**
     * This is null outside a paragraph and non-null only between startNewParagraph and
     * endCurrentParagraph.
     */
    private List<FormattedText> currentParagraphContent;

    public TextBoxBuilder(final GraphicalElementFactory graphicalElementFactory) {
        this(graphicalElementFactory, TextBox.VerticalAlignment.TOP, TextBox.HorizontalAlignment.LEFT);
    }

    private TextBoxBuilder(final GraphicalElementFactory graphicalElementFactory,
                           final TextBox.VerticalAlignment defaultVerticalAlignment,
                           final TextBox.HorizontalAlignment defaultHorizontalAlignment) {
        super(graphicalElementFactory, "textbox");
        this.defaultVerticalAlignment = defaultVerticalAlignment;
        this.defaultHorizontalAlignment = defaultHorizontalAlignment;
        paragraphs = new ArrayList<>();
    }

    public void setAutoResizeEnabled() {
        autoResize = true;
    }

    @Override
    public void setFont(final FontWrapper font) {
        sectionDefaultFont = font;
    }

    @Override
    public void setColor(final Color color) {
        sectionDefaultFontColor = color;
    }

    public void setHorizontalAlignment(final TextBox.HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(final TextBox.VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    @Override
    protected boolean preliminaryChecksPassed() {
        if (null == id) {
            LOGGER.warn("TextBox id is missing. Skipping textBox creation.");
            return false;
        }

        return true;
    }

    @Override
    protected Optional<TextBox> build(final Rectangle bounds) {
        // The optional settings below are applied only when they were set, so a null font or
        // colour leaves that setter on the text box uncalled.
        TextBox textBox = graphicalElementFactory.createTextBox(id, bounds, paragraphs);

        if (autoResize) {
            textBox.setAutoResize();
        }

        if (null != sectionDefaultFontColor) {
            textBox.setDefaultFontColorForSections(sectionDefaultFontColor);
        }

        if (null != sectionDefaultFont) {
            textBox.setDefaultFontForSections(sectionDefaultFont);
        }

        // An explicit alignment takes precedence; otherwise the constructor default is used, so
        // both alignments are always set on the text box.
        if (null == horizontalAlignment) {
            LOGGER.debug("Horizontal alignment is not set. Defaulting to {}.", defaultHorizontalAlignment);
            textBox.setHorizontalAlignment(defaultHorizontalAlignment);
        } else {
            textBox.setHorizontalAlignment(horizontalAlignment);
        }

        if (null == verticalAlignment) {
            LOGGER.debug("Vertical alignment is not set. Defaulting to {}.", defaultVerticalAlignment);
            textBox.setVerticalAlignment(defaultVerticalAlignment);
        } else {
            textBox.setVerticalAlignment(verticalAlignment);
        }

        addStrokeTo(textBox);
        addFillColorTo(textBox);

        return Optional.of(textBox);
    }

    @Override
    public void addSection(final FormattedText section) {
        // Sections may only be added inside an open paragraph, so calling this before
        // startNewParagraph or after endCurrentParagraph throws.
        if (null == currentParagraphContent) {
            throw new IllegalStateException("Content is added to a paragraph, which is not initialized.");
        }

        currentParagraphContent.add(section);
    }

    public void startNewParagraph() {
        // Calling this while a paragraph is still open replaces the unfinished list without
        // storing it, so its sections are dropped.
        currentParagraphContent = new ArrayList<>();
    }

    public void endCurrentParagraph() {
        paragraphs.add(new Paragraph(currentParagraphContent));
        // Resetting the content to null closes the paragraph, so further sections are rejected
        // until the next startNewParagraph.
        currentParagraphContent = null;
    }

}
