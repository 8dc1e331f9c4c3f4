/*
 * Holds the fixed settings for an MMP alignment: flexibility mode, accuracy mode, MCS similarity
 * limit, a fast-mode flag and a conformer try count. The constructors chain into the two full
 * constructors. Overloads without a fast-mode argument store false, and overloads without a try
 * count store 1. Values are stored as given, without null or range checks.
 */
package beldetia.marvin.alignment;

import com.beldetia.common.annotations.PublicApi;

/**
 * Properties for MMPAlignment classes
 */
@PublicApi
public final class MMPAlignmentProperties {
    private final AlignmentProperties.FlexibilityMode flexibilityMode;
    private final AlignmentAccuracyMode accuracyMode;
    private final double mcsSimilarityLimit;
    private final boolean fastMode;
    private final int confTryCountLimit;

    /**
     * Defaults are KEEP_FIRST_RIGID_SECOND_FLEXIBLE_EXTRA, ACCURATE and 0.3. The call passes
     * through the three-argument overload, so fastMode ends up false and confTryCountLimit ends up
     * 1.
     */
    public MMPAlignmentProperties() {
        this(AlignmentProperties.FlexibilityMode.KEEP_FIRST_RIGID_SECOND_FLEXIBLE_EXTRA,
                AlignmentAccuracyMode.ACCURATE,
                0.3);
    }

    public MMPAlignmentProperties(AlignmentProperties.FlexibilityMode flex, AlignmentAccuracyMode mode, double mcsLimit) {
        this(flex, mode, mcsLimit, 1);
    }

    public MMPAlignmentProperties(AlignmentProperties.FlexibilityMode flex, AlignmentAccuracyMode mode, double mcsLimit,
                                  int confTryCountLimit) {
        // This overload has no fast-mode parameter and always sets fastMode to false.
        this.flexibilityMode = flex;
        this.accuracyMode = mode;
        this.mcsSimilarityLimit = mcsLimit;
        this.fastMode = false;
        this.confTryCountLimit = confTryCountLimit;
    }

    public MMPAlignmentProperties(AlignmentProperties.FlexibilityMode flex, AlignmentAccuracyMode mode, double mcsLimit, boolean fastMode) {
        this(flex, mode, mcsLimit, fastMode, 1);
    }

    public MMPAlignmentProperties(AlignmentProperties.FlexibilityMode flex, AlignmentAccuracyMode mode, double mcsLimit, boolean fastMode,
                                  int confTryCountLimit) {
        this.flexibilityMode = flex;
        this.accuracyMode = mode;
        this.mcsSimilarityLimit = mcsLimit;
        this.fastMode = fastMode;
        this.confTryCountLimit = confTryCountLimit;
    }

    public AlignmentAccuracyMode getAccuracyMode() {
        return accuracyMode;
    }

    public AlignmentProperties.FlexibilityMode getFlexibilityMode() {
        return flexibilityMode;
    }

    public double getMcsSimilarityLimit() {
        return mcsSimilarityLimit;
    }

    /**
     * Package-private, so only code in this package can read the fast-mode flag.
     */
    boolean isFastMode() {
        return fastMode;
    }

    public int getConfTryCountLimit() {
        return confTryCountLimit;
    }
}
