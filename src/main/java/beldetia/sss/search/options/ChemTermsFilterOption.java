package beldetia.sss.search.options;

/**
 * A Chemical Terms expression that hits must satisfy.
 */
public final class ChemTermsFilterOption {

    /** No filter. */
    public static final ChemTermsFilterOption NULL = new ChemTermsFilterOption(null);

    private final String chemTermsFilter;

    /**
     * @param chemTermsFilter the expression, or null for none
     */
    public ChemTermsFilterOption(String chemTermsFilter) {
        this.chemTermsFilter = chemTermsFilter;
    }

    /**
     * @return the expression, or null
     */
    public String getChemTermsFilter() {
        return chemTermsFilter;
    }
}
