/*
 * Builds a text box from four bounding points and a list of formatted text sections. It then
 * applies optional auto-resize, a section default font and font color, both alignments, stroke and
 * fill. Content must be set before build or no box is created, and the base class checks the
 * points afterwards. Horizontal and vertical alignment are always set on the box, falling back to
 * left and top.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMTextBox;
import com.beldetia.noam.model.text.FormattedText;

import java.util.List;
import java.util.Optional;

public class TextBoxBuilder extends FillableRectangleBasedBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(TextBoxBuilder.class);

    /**
     * Fallback alignments fixed at construction; the public constructor passes top and left.
     */
    private final NOAMTextBox.VerticalAlignment defaultVerticalAlignment;
    private final NOAMTextBox.HorizontalAlignment defaultHorizontalAlignment;
    /**
     * Null until setContent is called; null content makes build return empty.
     */
    private List<FormattedText> content;
    /**
     * Can only be switched on: once enabled, this builder offers no way to turn it off.
     */
    private boolean autoResize;
    private Color sectionDefaultFontColor;
    private FontWrapper sectionDefaultFont;
    private NOAMTextBox.HorizontalAlignment horizontalAlignment;
    private NOAMTextBox.VerticalAlignment verticalAlignment;

    public TextBoxBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        this(graphicalElementFactory, NOAMTextBox.VerticalAlignment.TOP, NOAMTextBox.HorizontalAlignment.LEFT);
    }

    private TextBoxBuilder(NOAMGraphicalElementFactory graphicalElementFactory,
                           NOAMTextBox.VerticalAlignment defaultVerticalAlignment,
                           NOAMTextBox.HorizontalAlignment defaultHorizontalAlignment) {
        super(graphicalElementFactory, "textbox");
        this.defaultVerticalAlignment = defaultVerticalAlignment;
        this.defaultHorizontalAlignment = defaultHorizontalAlignment;
    }

    public void setContent(List<FormattedText> content) {
        this.content = content;
    }

    public void setAutoResizeEnabled() {
        this.autoResize = true;
    }

    public void setSectionDefaultFontColor(Color sectionDefaultFontColor) {
        this.sectionDefaultFontColor = sectionDefaultFontColor;
    }

    public void setSectionDefaultFont(FontWrapper sectionDefaultFont) {
        this.sectionDefaultFont = sectionDefaultFont;
    }

    public void setHorizontalAlignment(NOAMTextBox.HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(NOAMTextBox.VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * Requires a prior setContent call, because the section is appended to the very list passed
     * there; while content is still null this throws NullPointerException.
     */
    public void addSectionToContent(FormattedText section) {
        content.add(section);
    }

    @Override
    protected boolean preliminaryChecksPassed() {
        // An empty list passes this check; only a null one blocks creation.
        if (null == content) {
            LOGGER.warn("No content is set. Textbox creation is skipped.");
            return false;
        }

        return true;
    }

    @Override
    protected Optional<NOAMGraphicalElement> build(NOAMRectangle bounds) {
        NOAMTextBox textBox = graphicalElementFactory.createTextBox(bounds, content);

        // Each optional setting is applied only when set; otherwise the text box keeps the value
        // it already has.
        if (autoResize) {
            textBox.setAutoResize();
        }

        if (null != sectionDefaultFontColor) {
            textBox.setDefaultFontColorForSections(sectionDefaultFontColor);
        }

        if (null != sectionDefaultFont) {
            textBox.setDefaultFontForSections(sectionDefaultFont);
        }

        // Unlike the bracket type, the fallback is not stored in the field, so it is reapplied on
        // every build until a setter is called.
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

        // Stroke and fill are applied last, after the text settings.
        addStrokeTo(textBox);
        addFillColorTo(textBox);

        return Optional.of(textBox);
    }

}
