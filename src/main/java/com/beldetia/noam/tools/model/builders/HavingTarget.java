/*
 * Accepts target reference ids, one id per call.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingTarget {
    void addTargetRefId(String targetRefId);
}
