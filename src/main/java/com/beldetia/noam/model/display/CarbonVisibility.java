/*
 * The three carbon visibility settings taken by AtomDisplayProperties.setCarbonVisibility.
 */
package com.beldetia.noam.model.display;

public enum CarbonVisibility {
    ALWAYS,
    NEVER,
    ON_DEMAND
}
