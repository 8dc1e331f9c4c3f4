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
 * The first character holds the number of attachments. Starting at offset 2, each attachment takes
 * 7 bytes: bond index (2 bytes, short), atom index (2 bytes, char), leaving group ID (1 byte),
 * sequence polarity (1 byte: 0- no polarity; 1- right; 2- left; 3- both) and fragment attachment
 * flag (1 byte: 0- no attachment; 1- attachment).
 */
public class SKCSpecifiedSGroupNewAtch extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupNewAtch.class);

  private final int[] bondNumbers;
  private final int[] atomNumbers;
  private final int[] leavingGroupIds;
  private final SKCSpecifiedSGroup.Polarity[] sequencePolarities;
  private final boolean[] fragmentAttachments;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupNewAtch(short tagId, String rawData) {
    super(tagId, rawData);

    // The count is a single character's code unit, at most 65535, so count times 7 plus 2 cannot
    // overflow an int. Character 1 is never read.
    int noOfAttachments = rawData.charAt(0);

    final int length = 7;

    // Record i occupies characters 2+7i through 8+7i, so n records need 7n+2 characters. Example:
    // a count of 3 needs 23; with 20 characters, (20-2)/7 gives 2 records read.
    if (noOfAttachments * length + 2 > rawData.length()) {
      // With a single character, -1/7 truncates toward zero, so no records are read.
      int attCountThatCanBeRead = (rawData.length() - 2) / length;
      LOGGER.warn("Not enough data to read {} attachments. Reading only {}.", noOfAttachments,
          attCountThatCanBeRead);
      noOfAttachments = attCountThatCanBeRead;
    } else if (noOfAttachments * length + 2 < rawData.length()) {
      LOGGER.warn(
          "Too much attachment data. From the {} bytes only {} are used to fill {} attachments.",
          rawData.length(), noOfAttachments * length + 2, noOfAttachments);
    }

    // All five arrays share the possibly reduced count, so index i refers to the same attachment
    // in each.
    bondNumbers = new int[noOfAttachments];
    atomNumbers = new int[noOfAttachments];
    leavingGroupIds = new int[noOfAttachments];
    sequencePolarities = new SKCSpecifiedSGroup.Polarity[noOfAttachments];
    fragmentAttachments = new boolean[noOfAttachments];

    for (int i = 0; i < noOfAttachments; i++) {
      // Offsets within a record: 0-1 bond, 2-3 atom, 4 leaving group, 5 polarity, 6 fragment flag.
      bondNumbers[i] =
          GrammarUtilities.binaryStringToShort(rawData.substring(i * length + 2, i * length + 4));
      atomNumbers[i] =
          GrammarUtilities.binaryStringToChar(rawData.substring(i * length + 4, i * length + 6));
      leavingGroupIds[i] = rawData.charAt(i * length + 6);
      sequencePolarities[i] = getPolarity(rawData.charAt(i * length + 7));
      fragmentAttachments[i] = getFragmentAttachment(rawData.charAt(i * length + 8));
    }
  }

  /**
   * Returns the {@link SKCSpecifiedSGroup.Polarity} for the given value.
   *
   * @param seqPolCh integer value representing the polarity
   * @return the {@link SKCSpecifiedSGroup.Polarity} the value maps to
   */
  private SKCSpecifiedSGroup.Polarity getPolarity(final int seqPolCh) {
    // Unknown values become NONE with a warning rather than failing the whole property.
    switch (seqPolCh) {
    case 0:
      return SKCSpecifiedSGroup.Polarity.NONE;
    case 1:
      return SKCSpecifiedSGroup.Polarity.RIGHT;
    case 2:
      return SKCSpecifiedSGroup.Polarity.LEFT;
    case 3:
      return SKCSpecifiedSGroup.Polarity.BOTH;
    default:
      LOGGER.warn("No Polarity enum value for {}. Treating polarity as {}", seqPolCh,
          SKCSpecifiedSGroup.Polarity.NONE);
      return SKCSpecifiedSGroup.Polarity.NONE;
    }
  }

  /**
   * Reads the Fragment Attachment field. Returns false by default, even if value is something else
   * than 0 or 1.
   *
   * @param frAttCh value of the Fragment Attachment field
   * @return if the atom belongs to a fragment attachment or not
   */
  private boolean getFragmentAttachment(final int frAttCh) {
    switch (frAttCh) {
    case 0:
      return false;
    case 1:
      return true;
    default:
      LOGGER.warn(
          "No fragment attachment (boolean) for value {}. Treating it as no-fragment-attachment.",
          frAttCh);
      return false;
    }
  }

  /**
   * Sets the new attachments of an {@link SKCSpecifiedSGroup}. If called for other type of objects
   * just print a warn and do nothing.
   *
   * @param containingObject the object to which the new attachments should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject)
          .setAttachments(bondNumbers, atomNumbers, leavingGroupIds, sequencePolarities,
              fragmentAttachments);
    } else {
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
