package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;

/**
 * Property that marks the {@link SKCObject} it is assigned to as transparent.
 */
class SKCSpecifiedTransparent extends SKCProperty {

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedTransparent(short tagId, String rawData) {
    super(tagId, rawData);
  }

  /**
   * Sets the {@link SKCObject} to be transparent.
   *
   * @param containingObject the object to be marked transparent
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    // No type check here: any object can be marked, unlike the SGroup properties, and the raw data
    // content is not read.
    containingObject.setTransparentFlag(true);
  }
}
