/*
 * Builds a FormattedText in one call from its content, color and every font setting, rather than
 * through chained builder calls.
 */
package com.beldetia.noam.testutils;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

public class TextUtils {

    private TextUtils() {
        // UTILS
    }

    public static FormattedText createFormattedSection(String text, String font, boolean bold, boolean italic,
            NoamFont.Superscript superscript, Color color, int size) {
        FormattedText section = new FormattedText();
        section.setContent(text);
        section.setColor(color);
        // A fresh NoamFont is made on each call, so sections built here never share a font object.
        NoamFont font1 = new NoamFont();
        font1.setBold(bold);
        font1.setItalic(italic);
        font1.setFontFamily(font);
        font1.setSize(size);
        font1.setSuperScript(superscript);
        section.setFont(font1);
        return section;
    }
}
