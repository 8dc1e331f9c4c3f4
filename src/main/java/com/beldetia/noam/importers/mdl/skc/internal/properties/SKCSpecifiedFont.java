/*
 * Reads a font name, size and emphasis from the raw data and sets the resulting SKCFontStyle on
 * any containing object.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCFontStyle;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;

class SKCSpecifiedFont extends SKCProperty {

    private final String fontName;
    private final short fontSizeInDecipoints;
    private final byte emphasis;

    SKCSpecifiedFont(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Fields are cut from the end: after character 0 is skipped, the name runs up to the last
        // three characters, the next two hold the size and the last one holds the emphasis. For
        // length 10 the name is characters 1–6, and rawData needs at least four characters.
        this.fontName = rawData.substring(1, rawData.length() - 3);
        this.fontSizeInDecipoints = GrammarUtilities.binaryStringToShort(rawData.substring(rawData.length() - 3, rawData.length() - 1));
        this.emphasis = (byte)rawData.charAt(rawData.length() - 1);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        containingObject.setFontStyle(new SKCFontStyle(this.fontName, this.fontSizeInDecipoints, this.emphasis));
    }

}
