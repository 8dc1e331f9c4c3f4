package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Specified SGroup property. Assigned to an {@link SKCObject} handles creation of the {@link
 * SKCSpecifiedSGroup}.
 *
 * Nesting level of the SGroup.
 */
class SKCSpecifiedSGroupNestLevel extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupNestLevel.class);

  private final int level;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupNestLevel(short tagId, String rawData) {
    super(tagId, rawData);
    // The level is the code unit of character 0, so it ranges from 0 to 65535 and is never
    // negative; remaining characters are ignored and empty raw data throws.
    level = rawData.charAt(0);
  }

  /**
   * Sets the nesting level of a {@link SKCSpecifiedSGroup}. If called for other type of objects
   * just print a warn and do nothing.
   *
   * @param containingObject the object to which the nesting level should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    // Base handling runs first regardless of object type; only the level setter needs an SGroup.
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setNestingLevel(level);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
