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
 * Component order for COMPONENT type SGroups.
 */
class SKCSpecifiedSGroupCompOrder extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupCompOrder.class);

  private final int componentOrder;

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCSpecifiedSGroupCompOrder(short tagId, String rawData) {
    super(tagId, rawData);
    // The whole raw string goes to the converter, not a fixed two-character slice as in the repeat
    // count property.
    componentOrder = GrammarUtilities.binaryStringToShort(rawData);
  }

  /**
   * Sets the component order of a {@link SKCSpecifiedSGroup}. If called for other type of objects
   * just print a warn and do nothing.
   *
   * @param containingObject the object to which the component order should be applied
   */
  @Override
  public void addTo(SKCObject containingObject) {
    // Base handling runs first for any object type; only the component order itself is limited to
    // SGroups.
    super.addTo(containingObject);
    if (containingObject instanceof SKCSpecifiedSGroup) {
      ((SKCSpecifiedSGroup) containingObject).setComponentOrder(componentOrder);
    } else {
      // The logged tagId is the containing object's, not this property's.
      LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(),
          containingObject.getClass().getSimpleName(), containingObject.getTagId());
    }
  }
}
