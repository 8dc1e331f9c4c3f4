package com.beldetia.noam.model.markush;

import java.util.Objects;
import java.util.Optional;

/**
 * Container for one Markush R-group definition, a.k.a. R-logic.
 */
public class RLogic {

    private final RDefinition targetRDefinition;
    private final String occurrenceCount;
    private final boolean restH;
    private final RDefinition thenRDefinition;

    /**
     * Private: instances only come from Builder, which has already checked the occurrence count.
     */
    private RLogic(RDefinition targetRDefinition, String occurrenceCount, boolean restH, RDefinition thenRDefinition) {
        this.targetRDefinition = targetRDefinition;
        this.occurrenceCount = occurrenceCount;
        this.restH = restH;
        this.thenRDefinition = thenRDefinition;
    }

    public RDefinition getTargetRDefinition() {
        return targetRDefinition;
    }

    public String getOccurrenceCount() {
        return occurrenceCount;
    }

    public boolean isRestH() {
        return restH;
    }

    /**
     * Empty when no then-definition was ever set, or when it was set to null.
     */
    public Optional<RDefinition> getThenRDefinition() {
        return Optional.ofNullable(thenRDefinition);
    }

    public static class Builder {

        private RDefinition targetRDefinition;
        private String occurrenceCount;
        private boolean restH;
        private RDefinition thenRDefinition;

        public Builder(RDefinition targetRDefinition) {
            this.targetRDefinition = Objects.requireNonNull(targetRDefinition, "targetRDefinition must be set");
            // Empty default means no occurrence-count condition, and validation accepts it.
            occurrenceCount = "";
        }

        public RLogic build() {
            return new RLogic(targetRDefinition, occurrenceCount, restH, thenRDefinition);
        }

        /**
         * Legal values in comma separated lists:
         * <ul>
         * <li>a number; means exact number of occurrence</li>
         * <li>a range of numbers in the form of &lt;numberLow&gt;'-'&lt;numberHigh&gt;;
         * means occurrence-count between numberLow and numberHigh numbers directly</li>
         * <li>'&gt;' &lt;number&gt;; means the occurrence-count should be greater than
         * number like a 1,2,5-7,&gt;8 condition</li>
         * <li>'&lt;' &lt;number&gt;; means the occurrence-count should be less than number like
         * a 1,2,5-7,&lt;4 condition</li>
         * </ul>
         * An empty text is accepted as well.
         */
        public Builder withOccurrenceCount(String occurrenceCount) {
            Objects.requireNonNull(occurrenceCount, "occurrenceCount is null");
            // HTML-escaped signs become plain characters before the check, so "&gt;8" is stored
            // and matched as ">8".
            this.occurrenceCount = occurrenceCount.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
            if (isOccurrenceCountWrong()) {
                throw new IllegalArgumentException("occurrenceCount incorrect (" + occurrenceCount + ")");
            }
            return this;
        }

        public Builder withRestH(boolean restH) {
            this.restH = restH;
            return this;
        }

        public Builder withThenRDefinition(RDefinition thenRDefinition) {
            this.thenRDefinition = thenRDefinition;
            return this;
        }

        private boolean isOccurrenceCountWrong() {
            if (occurrenceCount.isEmpty()) {
                return false;
            }
            // The whole string must match, with no spaces and no empty items: "1,2,5-7,>8" passes,
            // "1, 2" and "1," fail.
            return !occurrenceCount.matches("(\\d+|\\d+-\\d+|>\\d+|<\\d+)(,(\\d+|\\d+-\\d+|>\\d+|<\\d+))*");
        }

    }

}
