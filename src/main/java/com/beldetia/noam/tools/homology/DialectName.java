/*
 * Names the three dialect tables; declaration order is the fallback order for
 * recognizeWithPreferred.
 */
package com.beldetia.noam.tools.homology;

public enum DialectName {
    BELDETIA,
    THOMSON,
    REVVITY;
}
