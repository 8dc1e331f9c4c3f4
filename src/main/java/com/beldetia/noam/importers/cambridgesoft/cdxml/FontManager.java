package com.beldetia.noam.importers.cambridgesoft.cdxml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The font table of one CDXML document: text styles name their font by the id that the table
 * gives it.
 */
final class FontManager {

    private final Map<Integer, FontTableFontBuilder.CdxmlFont> fonts = new HashMap<>();

    /**
     * Registers a font of the table; a later font with the same id replaces the earlier one.
     */
    void add(FontTableFontBuilder.CdxmlFont font) {
        fonts.put(font.id(), font);
    }

    /**
     * {@return the font of the table with the id, empty when the table has none}
     */
    Optional<FontTableFontBuilder.CdxmlFont> getFont(int id) {
        return Optional.ofNullable(fonts.get(id));
    }
}
