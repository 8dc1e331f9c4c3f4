/*
 * Holds one font-table entry's id and name, and builds a font only when both are present and the
 * id parses as an int. For example, id 3 gives a font, while id x3 or a missing name gives empty.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.Optional;

class FontTableFontBuilder implements Builder<Optional<FontTableFontBuilder.CdxmlFont>> {

    private String name;
    private String id;

    void setName(final String name) {
        this.name = name;
    }

    void setId(String id) {
        this.id = id;
    }

    @Override
    public Optional<CdxmlFont> build() {
        if ((id != null) && (name != null)) {
            try {
                final int parsedId = Integer.parseInt(id);
                return Optional.of(new CdxmlFont(parsedId, name));
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    /**
     * Font defined in the `fonttable`.
     */
    record CdxmlFont(Integer id, String name) {
    }

}
