/*
 * Defines a two-valued marker, ABSOLUTE or NONE, carrying no fields or behavior.
 */
package com.beldetia.noam.model;

public enum AbsoluteFlag {
    ABSOLUTE,
    NONE;
    
}
