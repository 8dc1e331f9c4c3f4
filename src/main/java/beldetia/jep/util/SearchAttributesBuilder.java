package beldetia.jep.util;

/**
 * Builder class for desired search attributes.
 */
//CHECKSTYLE.OFF: MagicNumber
public class SearchAttributesBuilder {

    /**
     * These defaults apply to the no-arg constructor: stereo search and subgraph search on, double
     * bond mode 1 (geometric in the list above), and the exact and order-sensitive flags off.
     */
    private boolean stereoSearch = true;
    private int doubleBondStereoMatchingMode = 1;
    private boolean subgraphSearch = true;
    private boolean exactAtomMatching = false;
    private boolean exactStereoMatching = false;
    private boolean orderSensitiveSearch = false;

    /**
     * Constructor using default values of the searcher attributes.
     */
    public SearchAttributesBuilder() {
    }

    /**
     * Constructor with existing SearchAttributes.
     * @param attributes the attributes
     */
    public SearchAttributesBuilder(SearchAttributes attributes) {
        // A null argument leaves every field at its default, so it acts like the no-arg
        // constructor.
        if (attributes != null) {
            this.stereoSearch = attributes.stereoSearch();
            this.doubleBondStereoMatchingMode = attributes.doubleBondStereoMatchingMode();
            this.subgraphSearch = attributes.subgraphSearch();
            this.exactAtomMatching = attributes.exactAtomMatching();
            this.exactStereoMatching = attributes.exactStereoMatching();
            this.orderSensitiveSearch = attributes.orderSensitiveSearch();
        }
    }

    /**
     * Set stereo search.
     * @param value stereo search value
     */
    public void setStereoSearch(boolean value) {
        this.stereoSearch = value;
    }

    /**
     * Set double bond stereo search. Allowed values:
     * <ul>
     *     <li>Searcher.DOUBLEBOND_STEREO_IGNORE = 0</li>
     *     <li>Searcher.DOUBLEBOND_STEREO_GEOM = 1</li>
     *     <li>Searcher.DOUBLEBOND_STEREO_REACTION = 2</li>
     * </ul>
     *
     * @param value double bond stereo search value
     */
    public void setDoubleBondStereoMatchingMode(int value) {
        // The value is stored without a range check; anything outside 0 to 2 passes straight into
        // the built record.
        this.doubleBondStereoMatchingMode = value;
    }

    /**
     * Set subgraph search.
     * @param value subgraph search value
     */
    public void setSubgraphSearch(boolean value) {
        this.subgraphSearch = value;
    }

    /**
     * Set exact atom matching.
     * @param value exact atom matching search value
     */
    public void setExactAtomMatching(boolean value) {
        this.exactAtomMatching = value;
    }

    /**
     * Set exact stereo matching
     * @param value exact stereo matching search value
     */
    public void setExactStereoMatching(boolean value) {
        this.exactStereoMatching = value;
    }

    /**
     * Set order sensitive search.
     * @param value order sensitive search value
     */
    public void setOrderSensitiveSearch(boolean value) {
        this.orderSensitiveSearch = value;
    }

    /**
     * Generate SearchAttributes object using builder values.
     * @return SearchAttributes
     */
    public SearchAttributes build() {
        // Each call creates a new record from the current values, so later setter calls do not
        // alter records already built.
        return new SearchAttributes(
                this.stereoSearch,
                this.doubleBondStereoMatchingMode,
                this.subgraphSearch,
                this.exactAtomMatching,
                this.exactStereoMatching,
                this.orderSensitiveSearch
        );
    }
}
//CHECKSTYLE.ON: MagicNumber
