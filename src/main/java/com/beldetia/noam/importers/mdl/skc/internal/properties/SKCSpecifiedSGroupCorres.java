package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Specified SGroup property. Assigned to an {@link SKCObject} handles creation of the {@link
 * SKCSpecifiedSGroup}.
 *
 * Correspondence of the grouped SRU-s, read as four values.
 */
class SKCSpecifiedSGroupCorres extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupCorres.class);

  private final int[] correspondence;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupCorres(short tagId, String rawData) {
    super(tagId, rawData);
    // Characters 1 to 4 are the four values and character 0 is skipped, so raw data needs at least
    // five characters or construction throws; anything after index 4 is ignored.
    correspondence = new int[4];
    // Each value is a character's code unit, from 0 to 65535, not a multi-byte number.
    correspondence[0] = rawData.charAt(1);
    correspondence[1] = rawData.charAt(2);
    correspondence[2] = rawData.charAt(3);
    correspondence[3] = rawData.charAt(4);
  }

  /**
   * Sets the correspondence of a {@link SKCSpecifiedSGroup}. If called for other type of objects
   * just print a warn and do nothing.
   *
   * @param containingObject the object to which the correspondence should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setCorrespondence(correspondence);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
