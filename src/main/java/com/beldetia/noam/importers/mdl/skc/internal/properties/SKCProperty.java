/*
 * Base for SKC properties: holds the numeric tag and undecoded raw data. addTo registers the
 * property on the containing object; subclasses call it through super before applying their
 * decoded values.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;

public abstract class SKCProperty {
    private short tagId;
    private String rawData;

    SKCProperty(short tagId, String rawData) {
        this.tagId = tagId;
        this.rawData = rawData;
    }

    protected String getRawData() {
        return rawData;
    }

    /**
     * Incorporates this property into the object.
     */
    public void addTo(SKCObject containingObject) {
        containingObject.addProperty(this);
    }

    public short getTagId() {
        return tagId;
    }
}
