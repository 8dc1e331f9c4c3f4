/*
 * Text element holding an ordered list of paragraphs inside a bounded, fillable box. It also keeps
 * optional box-wide defaults for section font and font color, optional horizontal and vertical
 * alignment, and an auto-resize flag; getTextualContent flattens the paragraphs into one string.
 */
package com.beldetia.noam.model.internal.graphical;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.Paragraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DefaultTextBox extends AbstractWithBoundsAndFill implements TextBox {

    private final List<Paragraph> paragraphs;
    private Color defaultFontColor;
    private NoamFont defaultFont;
    private HorizontalAlignment horizontalAlignment;
    private VerticalAlignment verticalAlignment;
    private boolean autoResize;


    DefaultTextBox(final String referenceId, final Bounds bounds, final List<Paragraph> paragraphs) {
        super(referenceId, bounds);
        // A null list becomes a new empty list, so the paragraph methods never see null; a
        // non-null list is stored as the same instance, so later changes the caller makes to it
        // show up in the text box.
        this.paragraphs = Optional.ofNullable(paragraphs).orElse(new ArrayList<>());
    }

    @Override
    public List<Paragraph> getParagraphs() {
        return paragraphs;
    }

    @Override
    public String getTextualContent() {
        // Paragraph texts are joined with no separator: paragraphs "ab" and "cd" give "abcd", and
        // an empty list gives an empty string.
        return paragraphs.stream().map(Paragraph::getTextualContent).collect(Collectors.joining());
    }

    @Override
    public Optional<Color> getDefaultFontColorForSections() {
        return Optional.ofNullable(defaultFontColor);
    }

    @Override
    public void setDefaultFontColorForSections(final Color defaultFontColor) {
        this.defaultFontColor = defaultFontColor;
    }

    @Override
    public Optional<NoamFont> getDefaultFontForSections() {
        // Returns a new NoamFont built from the stored one through its one-argument constructor,
        // never the stored instance itself, and an empty Optional while no default font is set.
        return Optional.ofNullable(defaultFont).map(NoamFont::new);
    }

    @Override
    public void setDefaultFontForSections(final NoamFont defaultFont) {
        this.defaultFont = defaultFont;
    }

    @Override
    public void setAutoResize() {
        autoResize = true;
    }

    @Override
    public boolean isAutoResize() {
        return autoResize;
    }

    @Override
    public Optional<HorizontalAlignment> getHorizontalAlignment() {
        return Optional.ofNullable(horizontalAlignment);
    }

    @Override
    public Optional<VerticalAlignment> getVerticalAlignment() {
        return Optional.ofNullable(verticalAlignment);
    }

    @Override
    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    @Override
    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }


    @Override
    public void accept(final GraphicalElementVisitor visitor) {
        visitor.visit(this);
    }

}
