/*
 * Reads the pen width from the first raw character, cut to a byte, and sets it on any containing
 * object after the base class handles the property.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;

class SKCSpecifiedPenWidth extends SKCProperty {

    private final byte width;

    SKCSpecifiedPenWidth(short tagId, String rawData) {
        super(tagId, rawData);
        this.width = (byte)rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        containingObject.setPenWidth(width);
    }
}
