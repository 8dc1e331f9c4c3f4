package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Specified SGroup property. Assigned to an {@link SKCObject} handles creation of the {@link
 * SKCSpecifiedSGroup}.
 *
 * Context of the SGroup (variable length string).
 */
class SKCSpecifiedSGroupContext extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupContext.class);

  private final String context;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupContext(short tagId, String rawData) {
    super(tagId, rawData);
    // The first character is skipped and the rest taken as the context; a single character gives
    // an empty context, and empty raw data throws.
    context = rawData.substring(1);
  }

  /**
   * Sets the context of a {@link SKCSpecifiedSGroup}. If called for other type of objects just
   * print a warn and do nothing.
   *
   * @param containingObject the object to which the context should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    // Base handling runs first for every object; only the context setter is limited to SGroups.
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setContext(context);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
