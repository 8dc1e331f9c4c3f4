/*
 * Closed set of two dialect names, BELDETIA and THOMSON, with no other value.
 */
package com.beldetia.noam.model.dialects;

public enum DialectName {
    BELDETIA,
    THOMSON
}
