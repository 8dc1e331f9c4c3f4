package com.beldetia.noam.model.text;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;

import java.util.Objects;
import java.util.Optional;

/**
 * NOAM representation for a text block with specified formatting properties.
 */
public class FormattedText {

    private String content;
    /**
     * Font settings specifying the look of this text block.
     */
    private NoamFont font;
    /**
     * Boolean flag denoting whether the text is considered as a formula.
     */
    private boolean formula;

    /**
     * Color settings specifying the font and background color of this text block.
     */
    private Color color;
    private Color backgroundColor;

    /**
     * Hypertext reference and associated link group.
     */
    private String href;
    private String hrefGroup;

    /**
     * Constructor.
     *
     * @param content text block's content. Must not be null
     * @throws NullPointerException in case the content is null
     */
    public FormattedText(final String content) {
        this.content = Objects.requireNonNull(content, "Content cannot be null");
    }

    /**
     * An empty text whose content is set later with {@link #setContent(String)}.
     */
    public FormattedText() {
        this("");
    }

    /**
     * @throws NullPointerException in case the content is null
     */
    public void setContent(final String content) {
        this.content = Objects.requireNonNull(content, "Content cannot be null");
    }

    public Optional<NoamFont> getFont() {
        return Optional.ofNullable(font);
    }

    public void setFont(final NoamFont font) {
        // Font, color and background can be set but never cleared, since null is rejected. An
        // unset value reads as an empty Optional.
        this.font = Objects.requireNonNull(font, "Font cannot be null");
    }

    public boolean isFormula() {
        return formula;
    }

    public void setFormula(boolean formula) {
        this.formula = formula;
    }

    public Optional<Color> getColor() {
        return Optional.ofNullable(color);
    }

    public void setColor(final Color color) {
        this.color = Objects.requireNonNull(color, "Color cannot be null");
    }

    public Optional<Color> getBackgroundColor() {
        return Optional.ofNullable(backgroundColor);
    }

    public void setBackgroundColor(final Color backgroundColor) {
        this.backgroundColor = Objects.requireNonNull(backgroundColor, "BackgroundColor cannot be null");
    }

    public String getContent() {
        return content;
    }

    public Optional<String> getHref() {
        return Optional.ofNullable(href);
    }

    /**
     * Unlike the formatting setters, this accepts null, which clears the link.
     */
    public void setHref(String href) {
        this.href = href;
    }

    public Optional<String> getHrefGroup() {
        return Optional.ofNullable(hrefGroup);
    }

    public void setHrefGroup(String hrefGroup) {
        this.hrefGroup = hrefGroup;
    }

    @Override
    public int hashCode() {
        // Only the content is hashed. Equal texts always share content, so this agrees with
        // equals, while texts differing only in formatting share a hash.
        return content.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FormattedText that) {
            return Objects.equals(content, that.content)
                    && formula == that.formula
                    && Objects.equals(color, that.color)
                    && Objects.equals(backgroundColor, that.backgroundColor)
                    && Objects.equals(font, that.font)
                    && Objects.equals(href, that.href)
                    && Objects.equals(hrefGroup, that.hrefGroup);
        } else {
            return false;
        }
    }

    /**
     * Creates a copy of this text block; the font is copied, the other properties are shared.
     */
    public FormattedText copy() {
        // Fields are assigned directly rather than through the setters, so an unset font, color or
        // background stays unset instead of failing the setters' null checks.
        FormattedText copy = new FormattedText(this.content);
        if (this.font != null) {
            // Only the font gets a fresh instance; colors and link strings refer to the same
            // objects as the original.
            copy.font = new NoamFont(this.font);
        }
        copy.formula = this.formula;
        copy.color = this.color;
        copy.backgroundColor = this.backgroundColor;
        copy.href = this.href;
        copy.hrefGroup = this.hrefGroup;
        return copy;
    }
}
