/*
 * Holds shared numeric constants: three MRV-to-point factors and a default scale, all 28.0, a 1.54
 * C-C length, and default arrow sizes.
 */
package com.beldetia.noam.tools.marvin;

public class Dimension {
    public static final Double MRV_THICKNESS_TO_PT = 28.0;
    public static final Double MRV_LENGTH_TO_PT = 28.0;
    public static final Double MRV_WIDTH_TO_PT = 28.0;
    public static final Double CC_LENGTH = 1.54;
    public static final Double DEFAULT_SCALE = 28.0;
    public static final Double MRV_DEFAULT_ARROW_LENGTH = 0.5;
    public static final Double MRV_DEFAULT_ARROW_WIDTH = 0.3;
}
