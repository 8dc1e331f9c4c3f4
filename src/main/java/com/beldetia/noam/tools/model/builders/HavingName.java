/*
 * Contract for builders that accept a plain-text name.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingName {
    void setName(String name);
}
