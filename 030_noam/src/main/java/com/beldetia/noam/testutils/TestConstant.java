/*
 * Shared test constants: tolerances for comparing doubles at three precisions, a reference id, and
 * the messages for unsupported or unimplemented features.
 */
package com.beldetia.noam.testutils;

public class TestConstant {

    public static final double DELTA = 1e-11;
    public static final double GRAPHICAL_DELTA = 0.03666666666666667;
    public static final double POINT_DELTA = 0.1;

    public static final String TEST_REFERENCE_ID = "testReferenceId";

    public static final String NOT_SUPPORTED = "This feature is not supported by this format";
    public static final String NOT_IMPLEMENTED = "This feature is not implemented";

    /**
     * The private constructor blocks instantiation of this constant holder.
     */
    private TestConstant() {
        // CONSTANTS
    }
}
