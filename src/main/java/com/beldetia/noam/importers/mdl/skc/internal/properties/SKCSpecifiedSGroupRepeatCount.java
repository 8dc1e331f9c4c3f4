package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Specified SGroup property. Assigned to an {@link SKCObject} handles creation of the {@link
 * SKCSpecifiedSGroup}.
 *
 * Number of repetitions, read from the first 2 bytes.
 */
public class SKCSpecifiedSGroupRepeatCount extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupRepeatCount.class);

  private final int repeatCount;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupRepeatCount(short tagId, String rawData) {
    super(tagId, rawData);
    // Only the first two characters are converted; raw data shorter than two characters throws,
    // and anything after them is ignored.
    repeatCount = GrammarUtilities.binaryStringToShort(rawData.substring(0, 2));
  }

  /**
   * Sets the repeat count of a {@link SKCSpecifiedSGroup}. If called for other type of objects
   * just print a warn and do nothing.
   *
   * @param containingObject the object to which the repeat count should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    // Base handling has already run, so a non-SGroup object gets it too, followed by the warning
    // naming that object's tagId.
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setRepeatCount(repeatCount);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
