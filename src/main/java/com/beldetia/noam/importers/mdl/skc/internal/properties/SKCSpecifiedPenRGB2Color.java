/*
 * Builds a Color from the first three raw characters, in order, and sets it on any containing
 * object after the base class has handled the property.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.model.graphical.Color;

class SKCSpecifiedPenRGB2Color extends SKCProperty {

    private final Color color;

    SKCSpecifiedPenRGB2Color(short tagId, String rawData) {
        super(tagId, rawData);
        color = new Color(rawData.charAt(0),
                rawData.charAt(1),
                rawData.charAt(2));
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        containingObject.setColor(color);
    }
}
