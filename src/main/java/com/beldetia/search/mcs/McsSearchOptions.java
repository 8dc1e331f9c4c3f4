package com.beldetia.search.mcs;

/**
 * Options of a maximum common substructure search; made with {@link Builder}.
 */
public final class McsSearchOptions {

    private final boolean atomTypeMatching;
    private final boolean chargeMatching;
    private final boolean isotopeMatching;
    private final boolean radicalMatching;
    private final boolean atomMapMatching;
    private final boolean connectedMode;
    private final boolean orderSensitive;
    private final RingHandlingMode ringHandlingMode;

    private McsSearchOptions(Builder b) {
        atomTypeMatching = b.atomTypeMatching;
        chargeMatching = b.chargeMatching;
        isotopeMatching = b.isotopeMatching;
        radicalMatching = b.radicalMatching;
        atomMapMatching = b.atomMapMatching;
        connectedMode = b.connectedMode;
        orderSensitive = b.orderSensitive;
        ringHandlingMode = b.ringHandlingMode;
    }

    /** @return true if mapped atoms must be of the same element */
    public boolean isAtomTypeMatching() {
        return atomTypeMatching;
    }

    /** @return true if mapped atoms must have the same charge */
    public boolean isChargeMatching() {
        return chargeMatching;
    }

    /** @return true if mapped atoms must have the same mass number */
    public boolean isIsotopeMatching() {
        return isotopeMatching;
    }

    /** @return true if mapped atoms must have the same radical */
    public boolean isRadicalMatching() {
        return radicalMatching;
    }

    /** @return true if mapped atoms must have the same atom map */
    public boolean isAtomMapMatching() {
        return atomMapMatching;
    }

    /** @return true if a result must be one connected fragment */
    public boolean isConnectedMode() {
        return connectedMode;
    }

    /** @return true if the results come largest first */
    public boolean isOrderSensitive() {
        return orderSensitive;
    }

    /** @return how rings are treated */
    public RingHandlingMode getRingHandlingMode() {
        return ringHandlingMode;
    }

    /** Builds {@link McsSearchOptions}; atoms and bonds match by type, the rest is ignored by default. */
    public static final class Builder {
        private boolean atomTypeMatching = true;
        private boolean chargeMatching;
        private boolean isotopeMatching;
        private boolean radicalMatching;
        private boolean atomMapMatching;
        private boolean connectedMode = true;
        private boolean orderSensitive = true;
        private RingHandlingMode ringHandlingMode = RingHandlingMode.IGNORE_RINGS;

        /** @param b match atom types @return this builder */
        public Builder atomTypeMatching(boolean b) {
            atomTypeMatching = b;
            return this;
        }

        /** @param b match bond types (bonds always match by type) @return this builder */
        public Builder bondTypeMatching(boolean b) {
            return this;
        }

        /** @param b match charges @return this builder */
        public Builder chargeMatching(boolean b) {
            chargeMatching = b;
            return this;
        }

        /** @param b match mass numbers @return this builder */
        public Builder isotopeMatching(boolean b) {
            isotopeMatching = b;
            return this;
        }

        /** @param b match radicals @return this builder */
        public Builder radicalMatching(boolean b) {
            radicalMatching = b;
            return this;
        }

        /** @param b match atom maps @return this builder */
        public Builder atomMapMatching(boolean b) {
            atomMapMatching = b;
            return this;
        }

        /** @param b keep only connected results @return this builder */
        public Builder connectedMode(boolean b) {
            connectedMode = b;
            return this;
        }

        /** @param b give the results largest first @return this builder */
        public Builder orderSensitive(boolean b) {
            orderSensitive = b;
            return this;
        }

        /** @param m how rings are treated @return this builder */
        public Builder ringHandlingMode(RingHandlingMode m) {
            ringHandlingMode = m;
            return this;
        }

        /** @return the options */
        public McsSearchOptions build() {
            return new McsSearchOptions(this);
        }
    }
}
