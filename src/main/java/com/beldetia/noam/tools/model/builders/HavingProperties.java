/*
 * Declares one method giving an implementer a string key-value pair.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingProperties {
    void appendExtraValue(String key, String value);
}
