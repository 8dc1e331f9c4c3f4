package beldetia.core.calculations.valencecheck;

/**
 * Options of the valence check of a molecule ({@code Molecule.setValenceCheckOptions}).
 * The traditional nitrogen option accepts pentavalent neutral nitrogen (as in nitro groups
 * drawn with two double bonds).
 */
public final class ValenceCheckOptions {

    /** The default options: traditional nitrogen off. */
    public static final ValenceCheckOptions DEFAULT = new Builder().build();

    private final boolean traditionalNitrogenAllowed;

    private ValenceCheckOptions(Builder b) {
        this.traditionalNitrogenAllowed = b.traditionalNitrogenAllowed;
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
        private boolean traditionalNitrogenAllowed;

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
