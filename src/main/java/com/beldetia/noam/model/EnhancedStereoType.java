package com.beldetia.noam.model;

/**
 * Enhanced stereo group type.
 */
public enum EnhancedStereoType {
    ABSOLUTE, AND, OR
}
