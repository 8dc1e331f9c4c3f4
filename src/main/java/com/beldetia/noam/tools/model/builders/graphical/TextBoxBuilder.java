/*
 * Collects text box settings and paragraph content, then builds a TextBox once the inherited
 * build() has a reference id and bounds. Content arrives as a sequence of calls: startNewParagraph
 * opens a list, addSection appends formatted sections to it, and endCurrentParagraph wraps that
 * list in a Paragraph and appends it to the paragraph list. In build, optional font, color,
 * auto-resize, stroke and fill are applied only when set, while unset alignments fall back to the
 * defaults fixed by the constructor.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;
import com.beldetia.noam.tools.model.builders.HavingColor;
import com.beldetia.noam.tools.model.builders.HavingFont;
import com.beldetia.noam.tools.model.builders.HavingSections;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builder of {@link TextBox}.
 */
public final class TextBoxBuilder extends WithBoundsAndFillBuilder<TextBox>
        implements HavingFont, HavingColor, HavingSections {

    private static final Logger LOGGER = LoggerFactory.getLogger(TextBoxBuilder.class);

    private final TextBox.VerticalAlignment defaultVerticalAlignment;
    private final TextBox.HorizontalAlignment defaultHorizontalAlignment;
    /**
     * Grows with every paragraph ended so far, and this same list object is passed to
     * createTextBox in build.
     */
    private final List<Paragraph> paragraphs;

    private boolean autoResize;

    private Color sectionDefaultFontColor;
    private NoamFont sectionDefaultFont;
    private TextBox.HorizontalAlignment horizontalAlignment;
    private TextBox.VerticalAlignment verticalAlignment;
    /**
     * Null outside a paragraph, and addSection requires it to be non-null, so sections must come
     * between startNewParagraph and endCurrentParagraph.
     */
    private List<FormattedText> currentParagraphContent;

    public TextBoxBuilder(final GraphicalElementFactory graphicalElementFactory) {
        // The public constructor fixes the fallback alignments to TOP vertically and LEFT
        // horizontally.
        this(graphicalElementFactory, TextBox.VerticalAlignment.TOP, TextBox.HorizontalAlignment.LEFT);
    }

    private TextBoxBuilder(final GraphicalElementFactory graphicalElementFactory,
                           final TextBox.VerticalAlignment defaultVerticalAlignment,
                           final TextBox.HorizontalAlignment defaultHorizontalAlignment) {
        super(graphicalElementFactory, "textbox");
        this.defaultVerticalAlignment = defaultVerticalAlignment;
        this.defaultHorizontalAlignment = defaultHorizontalAlignment;
        this.paragraphs = new ArrayList<>();
    }

    public void setAutoResizeEnabled() {
        this.autoResize = true;
    }

    @Override
    public void setFont(final NoamFont font) {
        this.sectionDefaultFont = font;
    }

    @Override
    public void setColor(final Color color) {
        this.sectionDefaultFontColor = color;
    }

    public void setHorizontalAlignment(final TextBox.HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(final TextBox.VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    @Override
    protected Optional<TextBox> build(final Bounds bounds) {
        final TextBox textBox = graphicalElementFactory.createTextBox(referenceId, bounds, paragraphs);

        if (this.autoResize) {
            textBox.setAutoResize();
        }

        if (null != this.sectionDefaultFontColor) {
            textBox.setDefaultFontColorForSections(this.sectionDefaultFontColor);
        }

        if (null != this.sectionDefaultFont) {
            textBox.setDefaultFontForSections(this.sectionDefaultFont);
        }

        // If setHorizontalAlignment was never called, this logs at debug level and uses LEFT from
        // the public constructor; the vertical case below does the same with TOP.
        if (null == this.horizontalAlignment) {
            LOGGER.debug("Horizontal alignment is not set. Defaulting to {}.", this.defaultHorizontalAlignment);
            textBox.setHorizontalAlignment(this.defaultHorizontalAlignment);
        } else {
            textBox.setHorizontalAlignment(horizontalAlignment);
        }

        if (null == this.verticalAlignment) {
            LOGGER.debug("Vertical alignment is not set. Defaulting to {}.", this.defaultVerticalAlignment);
            textBox.setVerticalAlignment(this.defaultVerticalAlignment);
        } else {
            textBox.setVerticalAlignment(this.verticalAlignment);
        }

        addStrokeTo(textBox);
        addFillColorTo(textBox);

        return Optional.of(textBox);
    }

    @Override
    public void addSection(final FormattedText section) {
        if (null == currentParagraphContent) {
            // Fails fast when a section arrives before startNewParagraph or after
            // endCurrentParagraph, because both leave the current list null.
            throw new IllegalStateException("Content is added to a paragraph, which is not initialized.");
        }
        currentParagraphContent.add(section);
    }

    public void startNewParagraph() {
        // Calling this again before ending the paragraph replaces the list, so sections collected
        // for the open paragraph are not added to any paragraph.
        this.currentParagraphContent = new ArrayList<>();
    }

    public void endCurrentParagraph() {
        paragraphs.add(new Paragraph(currentParagraphContent));
        // Clearing the list closes the paragraph, and addSection then throws until
        // startNewParagraph is called again.
        this.currentParagraphContent = null;
    }

}
