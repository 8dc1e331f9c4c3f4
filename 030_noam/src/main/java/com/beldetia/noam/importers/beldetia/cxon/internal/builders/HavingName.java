/*
 * Lets a builder accept a name string from the input.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

public interface HavingName {

    void setName(String name);
}
