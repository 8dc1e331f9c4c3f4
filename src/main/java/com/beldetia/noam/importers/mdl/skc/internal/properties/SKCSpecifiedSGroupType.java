package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Specified SGroup property holding the SGroup type: 1- link node, 2- residue, 3- SRU, 4- monomer,
 * 5- mer, 6- copolymer, 7- alternating copolymer, 8- random copolymer, 9- block copolymer, 10-
 * crosslink, 11- graft, 12- modification, 13- component, 14- unordered mixture, 15- ordered
 * mixture, 16- multiple group, 17- generic, 18- any polymer.
 */
class SKCSpecifiedSGroupType extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupType.class);

  private final int sGroupTypeValue;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupType(short tagId, String rawData) {
    super(tagId, rawData);
    // The raw code unit is stored unchecked; mapping and any warning for an unknown value happen
    // in addTo, so they repeat each time the property is added, unlike the repetition pattern,
    // which is resolved once at construction.
    sGroupTypeValue = rawData.charAt(0);
  }

  /**
   * Sets the SGroup type of a {@link SKCSpecifiedSGroup}. If called for other type of objects just
   * print a warn and do nothing.
   *
   * @param containingObject the object to which the type should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    super.addTo(containingObject);
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setSGroupType(getSgroupType(sGroupTypeValue));
    } else {
      // Non-SGroup objects get only the base handling and a warning; the stored value is never
      // mapped for them.
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }

  /**
   * To get the {@link SKCSpecifiedSGroup.SGroupType} from an integer value coming from the SKC
   * object.
   *
   * @param sGroupTypeValue integer representation of the sgroup type
   * @return the {@link SKCSpecifiedSGroup.SGroupType} the integer maps to
   */
  private SKCSpecifiedSGroup.SGroupType getSgroupType(final int sGroupTypeValue) {
    // 0 is not a valid type: it and anything above 18 become GENERIC, the same type as a genuine
    // 17, so a bad value cannot be told apart afterward.
    switch (sGroupTypeValue) {
    case 1:
      return SKCSpecifiedSGroup.SGroupType.LINK_NODE;
    case 2:
      return SKCSpecifiedSGroup.SGroupType.RESIDUE;
    case 3:
      return SKCSpecifiedSGroup.SGroupType.SRU;
    case 4:
      return SKCSpecifiedSGroup.SGroupType.MONOMER;
    case 5:
      return SKCSpecifiedSGroup.SGroupType.MER;
    case 6:
      return SKCSpecifiedSGroup.SGroupType.COPOLYMER;
    case 7:
      return SKCSpecifiedSGroup.SGroupType.ALTERNATING_COPOLYMER;
    case 8:
      return SKCSpecifiedSGroup.SGroupType.RANDOM_COPOLYMER;
    case 9:
      return SKCSpecifiedSGroup.SGroupType.BLOCK_COPOLYMER;
    case 10:
      return SKCSpecifiedSGroup.SGroupType.CROSSLINK;
    case 11:
      return SKCSpecifiedSGroup.SGroupType.GRAFT;
    case 12:
      return SKCSpecifiedSGroup.SGroupType.MODIFICATION;
    case 13:
      return SKCSpecifiedSGroup.SGroupType.COMPONENT;
    case 14:
      return SKCSpecifiedSGroup.SGroupType.UNORDERED_MIXTURE;
    case 15:
      return SKCSpecifiedSGroup.SGroupType.ORDERED_MIXTURE;
    case 16:
      return SKCSpecifiedSGroup.SGroupType.MULTIPLE_GROUP;
    case 17:
      return SKCSpecifiedSGroup.SGroupType.GENERIC;
    case 18:
      return SKCSpecifiedSGroup.SGroupType.ANYPOLYMER;
    default:
      LOGGER.warn("No SGroupType value for {}. Making SGroup {}.", sGroupTypeValue,
          SKCSpecifiedSGroup.SGroupType.GENERIC);
      return SKCSpecifiedSGroup.SGroupType.GENERIC;
    }
  }
}
