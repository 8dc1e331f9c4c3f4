package beldetia.core.calculations.valencecheck;

/**
 * Options of the valence check of a molecule ({@code Molecule.setValenceCheckOptions}).
 * Local aromatic checking checks aromatic atoms one by one instead of by ring system; the
 * traditional nitrogen option accepts pentavalent neutral nitrogen (as in nitro groups drawn
 * with two double bonds).
 */
public final class ValenceCheckOptions {

    /** The default options: local aromatic checking on, traditional nitrogen off. */
    public static final ValenceCheckOptions DEFAULT = new Builder().build();

    private final boolean localAromaticChecking;
    private final boolean traditionalNitrogenAllowed;

    private ValenceCheckOptions(Builder b) {
        this.localAromaticChecking = b.localAromaticChecking;
        this.traditionalNitrogenAllowed = b.traditionalNitrogenAllowed;
    }

    /**
     * Tells whether aromatic atoms are checked one by one.
     * @return true for local aromatic checking
     */
    public boolean isLocalAromaticChecking() {
        return localAromaticChecking;
    }

    /**
     * Tells whether neutral nitrogen with five bonds is accepted.
     * @return true if accepted
     */
    public boolean isTraditionalNitrogenAllowed() {
        return traditionalNitrogenAllowed;
    }

    /** Builder of {@link ValenceCheckOptions}. */
    public static final class Builder {
        private boolean localAromaticChecking = true;
        private boolean traditionalNitrogenAllowed;

        /**
         * Sets local aromatic checking.
         * @param b the value
         * @return this builder
         */
        public Builder setLocalAromaticChecking(boolean b) {
            this.localAromaticChecking = b;
            return this;
        }

        /**
         * Sets whether neutral pentavalent nitrogen is accepted.
         * @param b the value
         * @return this builder
         */
        public Builder setTraditionalNitrogenAllowed(boolean b) {
            this.traditionalNitrogenAllowed = b;
            return this;
        }

        /**
         * Builds the options.
         * @return the options
         */
        public ValenceCheckOptions build() {
            return new ValenceCheckOptions(this);
        }
    }
}
