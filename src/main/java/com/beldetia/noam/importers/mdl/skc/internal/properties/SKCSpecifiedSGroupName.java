package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Specified SGroup property. Assigned to an {@link SKCObject} handles creation of the {@link
 * SKCSpecifiedSGroup}.
 *
 * Name of the SGroup (variable length string).
 */
class SKCSpecifiedSGroupName extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupName.class);

  private final String name;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupName(short tagId, String rawData) {
    super(tagId, rawData);
    // Character 0 is dropped and the remainder is the name; one character yields an empty name and
    // empty raw data throws.
    name = rawData.substring(1);
  }

  /**
   * Sets the name of a {@link SKCSpecifiedSGroup}. If called for other type of objects just print a
   * warn and do nothing.
   *
   * @param containingObject the object to which the name should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    // The base call has already run, so a non-SGroup object still gets the base handling before
    // the warning.
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setName(name);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
