/*
 * Two-way choice between ABSOLUTE and RELATIVE positions; no other position type exists.
 */
package com.beldetia.noam.model.data;

public enum PositionType {
    ABSOLUTE,
    RELATIVE
}
