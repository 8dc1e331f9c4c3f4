package com.beldetia.noam.model.geom;

/**
 * Based on value of {@link #getBondLength()} and {@link #getUnitsPerPoint()} implements
 * conversion from original X and Y values to output X and Y coordinate values.
 */
public abstract class AbstractFormatSpecifics implements FormatSpecifics {

    private double bondLength;

    /**
     * Leaves bondLength at 0, so a subclass using this constructor must override getBondLength;
     * otherwise the conversion divides by zero and gives infinity or NaN.
     */
    protected AbstractFormatSpecifics() {
    }

    protected AbstractFormatSpecifics(double bondLength) {
        this.bondLength = bondLength;
    }

    @Override
    public double getBondLength() {
        return bondLength;
    }

    /**
     *
     * @return the original x value converted to the output coordinate space.
     */
    @Override
    public double applyXCoordinateConversion(double originalValue) {
        return applyCoordinateConversion(originalValue);
    }

    /**
     * Y coordinate system must use cartesian coordinate system which origo lies in top left corner.
     * Coordinate axes and directions:
     * <pre>
     * 0                                  +X
     * |-------------------------------->
     * |
     * |
     * |
     * |
     * |
     * |
     * |
     * ∨
     * +Y
     * </pre>
     *
     * Screen coordinate system uses this domain, so values of molecules with lower X and Y
     * coordinates are drawn upwards. On the other hand the NOAM model uses cartesian coordinate
     * system which origo lies in bottom left corner.
     *
     * <pre>
     * +Y
     * |
     * |
     * |
     * |
     * |
     * |
     * |
     * |
     * 0--------------------------------> +X
     * </pre>
     *
     * Thus the sign of Y coordinate must be changed during the conversion.
     *
     * @return the original y value converted to the output coordinate space.
     */
    @Override
    public double applyYCoordinateConversion(double originalValue) {
        // Negated before scaling to move from the model's bottom-left origin to the top-left
        // origin; the other axes keep their sign.
        return applyCoordinateConversion(-originalValue);
    }

    /**
     *
     * @return the original z value converted to the output coordinate space.
     */
    @Override
    public double applyZCoordinateConversion(double originalValue) {
        return applyCoordinateConversion(originalValue);
    }

    /**
     *
     * @return the original value converted to the output coordinate space by converting the
     * bondLength specified in the original coordinate space to the bond length specific in the
     * output space.
     */
    protected double applyCoordinateConversion(double originalValue) {
        // Maps one input bond onto CC_BOND_LENGTH_IN_ANGSTROM and then into points. Example:
        // bondLength 2.0, unitsPerPoint 0.5, value 1.0 gives 1.0 * 1.54 / 2.0 / 0.5 = 1.54.
        return originalValue * CC_BOND_LENGTH_IN_ANGSTROM / getBondLength() / getUnitsPerPoint();
    }

}
