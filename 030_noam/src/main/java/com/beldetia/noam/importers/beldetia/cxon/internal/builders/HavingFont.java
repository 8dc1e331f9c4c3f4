package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.display.FontWrapper;

/**
 * Main purpose is to signify that a builder can re-use a font builder.
 * The FontBuilder sets values for a FontWrapper and can be reused.
 * With this interface the inheriting components can call the setFont method with the previously built font.
 *
 */
public interface HavingFont {

    /**
     * Receives the wrapper from FontBuilder.build, which is that builder's own instance.
     */
    void setFont(FontWrapper font);

}
