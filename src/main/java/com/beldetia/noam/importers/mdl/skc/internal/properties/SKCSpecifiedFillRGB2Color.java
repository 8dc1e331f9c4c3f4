/*
 * Reads a fill color from the first three characters of the raw data and sets it on whatever
 * object contains it.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.model.graphical.Color;

class SKCSpecifiedFillRGB2Color extends SKCProperty {

    private final Color color;

    SKCSpecifiedFillRGB2Color(final short tagId, final String rawData) {
        super(tagId, rawData);
        final int r = rawData.charAt(0);
        final int g = rawData.charAt(1);
        final int b = rawData.charAt(2);
        this.color = new Color(r, g, b);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        // No container type check is made, so every container gets the fill color.
        containingObject.setFillColor(this.color);
    }

}
