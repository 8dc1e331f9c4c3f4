/*
 * Turns a font into "family-STYLE-size" with STYLE one of BOLD, ITALIC, BOLDITALIC or PLAIN, e.g.
 * bold italic Serif gives "Serif-BOLDITALIC-" and its size.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.display.NoamFont;

class FontEncoder {
    String encode(NoamFont font) {
        String style = "";
        if (font.isBold()) {
            style += "BOLD";
        }
        if (font.isItalic()) {
            style += "ITALIC";
        }

        if (style.isEmpty()) {
            style = "PLAIN";
        }

        return font.getFontFamily() + "-" + style + "-" + font.getSize();
    }
}
