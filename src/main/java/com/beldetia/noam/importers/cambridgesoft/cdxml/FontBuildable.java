package com.beldetia.noam.importers.cambridgesoft.cdxml;

/**
 * A builder whose element carries a font: the listener hands it the font attributes it reads
 * while the builder is on top of the stack (the rest go to the document's default font).
 */
interface FontBuildable {

    /**
     * Sets the font by its id in the document's font table.
     */
    void setFontIndex(Integer fontIndex);

    /**
     * Sets the CDXML face value, the bit flags for bold, italic, underline, subscript and
     * superscript.
     */
    void setFontFace(Integer face);

    /**
     * Sets the font size in points.
     */
    void setFontSize(Integer size);
}
