/*
 * Turns a CDXML font reference (table index, size and face bit mask) into a model font, looking up
 * the name through the font manager. Without an index it yields empty. An index the manager cannot
 * resolve gives a default font, which still receives the size and face.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.Optional;

class FontBuilder implements Builder<Optional<NoamFont>> {

    /**
     * Face bits are combined by OR; for example, face 33 is bold plus subscript. Bits not listed
     * here are ignored.
     */
    private static final int FACE_BOLD = 1;
    private static final int FACE_ITALIC = 2;
    private static final int FACE_UNDERLINE = 4;
    private static final int FACE_SUBSCRIPT = 32;
    private static final int FACE_SUPERSCRIPT = 64;

    private final FontManager fontManager;
    private Integer fontIndex;
    private Integer size;
    private Integer face;

    public FontBuilder(final FontManager fontManager) {
        this.fontManager = fontManager;
    }

    void setFontIndex(final Integer fontIndex) {
        this.fontIndex = fontIndex;
    }

    void setSize(final Integer size) {
        this.size = size;
    }

    void setFace(final Integer face) {
        this.face = face;
    }

    @Override
    public Optional<NoamFont> build() {
        if (fontIndex == null) {
            return Optional.empty();
        }
        NoamFont font = fontManager.getFont(fontIndex)
                .map(cdxmlFont -> new NoamFont(cdxmlFont.name()))
                .orElse(new NoamFont());
        // Zero or negative sizes are skipped and leave the font's size as it is.
        if (size != null && 0 < size) {
            font.setSize(size);
        }
        applyFace(font);
        return Optional.of(font);
    }

    private void applyFace(NoamFont font) {
        if (face == null) {
            return;
        }
        if ((face & FACE_BOLD) != 0) {
            font.setBold(true);
        }
        if ((face & FACE_ITALIC) != 0) {
            font.setItalic(true);
        }
        if ((face & FACE_UNDERLINE) != 0) {
            font.setUnderline(true);
        }
        // Subscript or superscript is applied only when exactly one of the two bits is set. When
        // both are set (96), neither is applied, and isFormula reports that case instead.
        if (((face & FACE_SUBSCRIPT) != 0) && ((face & FACE_SUPERSCRIPT) == 0)) {
            font.setSuperScript(NoamFont.Superscript.SUBSCRIPT);
        } else if (((face & FACE_SUBSCRIPT) == 0) && ((face & FACE_SUPERSCRIPT) != 0)) {
            font.setSuperScript(NoamFont.Superscript.SUPERSCRIPT);
        }
    }

    public boolean isFormula() {
        return face != null && ((face & FACE_SUBSCRIPT) != 0) && ((face & FACE_SUPERSCRIPT) != 0);
    }

}
