package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Specified SGroup property. Assigned to an {@link SKCObject} handles creation of the {@link
 * SKCSpecifiedSGroup}.
 *
 * SRU label (variable length string).
 */
class SKCSpecifiedSGroupSRULabel extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupSRULabel.class);

  private final String label;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupSRULabel(short tagId, String rawData) {
    super(tagId, rawData);
    // The label is everything after the first character; one character gives an empty label and an
    // empty raw string throws.
    label = rawData.substring(1);
  }

  /**
   * Sets the SRU label of a {@link SKCSpecifiedSGroup}. If called for other type of objects just
   * print a warn and do nothing.
   *
   * @param containingObject the object to which the SRU label should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    // The base call runs for every object; only setting the label depends on the object being an
    // SGroup.
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setSRULabel(label);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
