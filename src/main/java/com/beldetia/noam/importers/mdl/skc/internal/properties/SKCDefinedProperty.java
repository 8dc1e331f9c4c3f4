/*
 * A property with no decoding of its own, used as is through the base class registration.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

class SKCDefinedProperty extends SKCProperty {
    SKCDefinedProperty(short tagId, String rawData) {
        super(tagId, rawData);
    }
}
