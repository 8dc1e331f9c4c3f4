/*
 * Reference id accessors; each builder shown here returns empty from build while it is null.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingRefId {
    void setRefId(String refId);
    String getRefId();
}
