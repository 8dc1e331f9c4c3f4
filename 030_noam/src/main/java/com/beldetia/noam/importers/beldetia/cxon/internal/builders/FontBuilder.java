/*
 * Collects font settings on one FontWrapper held from construction and returns that same instance
 * from build. Every setter changes it in place, so a build after any number of calls reflects all
 * of them.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.FontWrapper;

import java.util.Optional;

/**
 * Builds a FontWrapper object. This is a helper class so that the schemas can set data for this object easier.
 *
 */
public class FontBuilder implements Builder<FontWrapper> {

    private static final Logger LOGGER = LoggerFactory.getLogger(FontBuilder.class);

    private final FontWrapper font;

    public FontBuilder() {
        this(new FontWrapper());
    }

    /**
     * The wrapper passed in here is the one the setters change and build returns; the public
     * constructor supplies a new empty one.
     */
    FontBuilder(FontWrapper font) {
        this.font = font;
    }

    public void setFontFamily(String fontFamily) {
        font.setFontFamily(fontFamily);
    }

    public void setFontSize(int fontSize) {
        font.setSize(fontSize);
    }

    public void setFontStyle(String style) {
        // Matching is case-sensitive, so "bold" falls to the default branch. Calls accumulate on
        // the same wrapper: BOLD then ITALIC calls both setters, and any unrecognised or empty
        // value logs a warning and calls setPlain.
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
                font.setSuperScript(FontWrapper.Superscript.SUBSCRIPT);
                break;
            case "SUPERSCRIPT":
                font.setSuperScript(FontWrapper.Superscript.SUPERSCRIPT);
                break;
            default:
                LOGGER.warn("Unknown or empty style: {}. Using default: PLAIN", style);
                font.setPlain();
                break;
        }
    }

    @Override
    public Optional<FontWrapper> build() {
        // Never empty, and repeated builds return the same object.
        return Optional.of(font);
    }
}
