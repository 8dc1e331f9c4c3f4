/*
 * Contract for builders that accept a NoamFont for their text.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.display.NoamFont;

public interface HavingFont {
    void setFont(NoamFont font);
}
