package com.beldetia.common.annotations;

/**
 * The dates used in {@link SubjectToRemoval}.
 */
public enum RemovalDate {
    JUL_01_2023,
    JAN_01_2024,
    JUL_01_2025,
    JAN_01_2026,
    JUL_01_2026
}
