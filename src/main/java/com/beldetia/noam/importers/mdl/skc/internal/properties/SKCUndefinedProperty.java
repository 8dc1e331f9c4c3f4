package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

/**
 * Property for a tagId that matches none of the known properties. It is only added to the actual
 * object as raw data.
 */
class SKCUndefinedProperty extends SKCProperty {

  private static final Logger LOGGER = LoggerFactory.getLogger(SKCUndefinedProperty.class);

  /**
   * @param tagId SKC tag ID
   * @param rawData raw byte data
   */
  SKCUndefinedProperty(short tagId, String rawData) {
    super(tagId, rawData);
    // addTo is not overridden, so only the base handling applies; this warning is logged once per
    // instance, at creation.
    LOGGER.warn(
        "Undefined property with tagId {} created. It will only be added to actual object as raw data.",
        tagId);
  }
}
