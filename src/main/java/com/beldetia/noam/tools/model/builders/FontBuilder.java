/*
 * Applies family, size and style settings to one font object, and build returns that same object.
 * Style names are matched exactly, so case matters.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.NoamFont;

import java.util.Optional;

public final class FontBuilder implements Builder<NoamFont> {

    private static final Logger LOGGER = LoggerFactory.getLogger(FontBuilder.class);
    private final NoamFont font;


    public FontBuilder() {
        this(new NoamFont());
    }

    /**
     * Builds onto the given font instance instead of a new one.
     */
    FontBuilder(final NoamFont font) {
        this.font = font;
    }

    public void setFontFamily(String fontFamily) {
        font.setFontFamily(fontFamily);
    }

    public void setFontSize(int fontSize) {
        font.setSize(fontSize);
    }

    public void setFontStyle(String style) {
        // Styles build up over calls: BOLD then ITALIC leaves the font both bold and italic. Only
        // PLAIN, or an unknown name, calls setPlain. A null style throws NullPointerException, as
        // any switch on a null String does.
        switch (style) {
            case "PLAIN":
                font.setPlain();
                break;
            case "BOLD":
                font.setBold(true);
                break;
            case "ITALIC":
                font.setItalic(true);
                break;
            case "UNDERLINE":
                font.setUnderline(true);
                break;
            case "SUBSCRIPT":
                font.setSuperScript(NoamFont.Superscript.SUBSCRIPT);
                break;
            case "SUPERSCRIPT":
                font.setSuperScript(NoamFont.Superscript.SUPERSCRIPT);
                break;
            default:
                LOGGER.warn("Unknown or empty style: {}. Using default: PLAIN", style);
                font.setPlain();
                break;
        }
    }

    @Override
    public Optional<NoamFont> build() {
        // Never empty. The font is returned as is, with no check that a family or size was set.
        return Optional.of(font);
    }
}
