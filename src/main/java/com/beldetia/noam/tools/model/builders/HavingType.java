/*
 * Contract for builders that take their type as a plain string.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingType {
    void setType(String type);
}
