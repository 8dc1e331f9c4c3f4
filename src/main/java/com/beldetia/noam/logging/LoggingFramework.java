/*
 * Names three logging framework choices as constants, carrying no data or behavior.
 */
package com.beldetia.noam.logging;

public enum LoggingFramework {
    DEFAULT,
    SLF4J,
    JAVA_UTIL
}
