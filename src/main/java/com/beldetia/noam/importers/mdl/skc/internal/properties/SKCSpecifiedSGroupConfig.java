package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.RepetitionPattern;

/**
 * Specified SGroup property. Assigned to an {@link SKCObject} handles creation of the {@link
 * SKCSpecifiedSGroup}.
 *
 * Repetition pattern of the SGroup: 0- head to tail, 1- head to head, 2- either or unknown.
 */
class SKCSpecifiedSGroupConfig extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupConfig.class);

  private final RepetitionPattern connection;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupConfig(short tagId, String rawData) {
    super(tagId, rawData);
    // Only the first character is read, and its code unit value is the pattern number; further
    // characters are ignored and empty raw data throws here.
    connection = resolveConnection(rawData.charAt(0));
  }

  /**
   * Sets the repetition pattern of a {@link SKCSpecifiedSGroup}. If called for other type of
   * objects just print a warn and do nothing.
   *
   * @param containingObject the object to which the config should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    // Base handling runs first, even when the object is not an SGroup.
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setRepetitionPattern(connection);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }

  /**
   * Gets the {@link RepetitionPattern} that matches the integer value specified in the SKC object.
   *
   * @param c the integer value of the connection
   * @return the {@link RepetitionPattern} the value maps to
   */
  private RepetitionPattern resolveConnection(final int c) {
    // Values outside 0 to 2 fall back to head to tail, not to either or unknown, so a bad value
    // looks like a valid one downstream. The warning is logged once, at construction.
    switch (c) {
    case 0:
      return RepetitionPattern.HEAD_TO_TAIL;
    case 1:
      return RepetitionPattern.HEAD_TO_HEAD;
    case 2:
      return RepetitionPattern.EITHER_OR_UNKNOWN;
    default:
      LOGGER
          .warn("No RepetitionPattern enum value for {}. Treating repetition as {}", c,
              RepetitionPattern.HEAD_TO_TAIL);
      return RepetitionPattern.HEAD_TO_TAIL;
    }
  }
}
