package beldetia.sss.search;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.search.transformation.transformers.Aromatizer;

/**
 * Class that standardizes molecules using Aromatizer.GENERAL before searching.
 */
@PublicApi
public class StandardizedMolSearch extends MolSearch {

    /**
     * Creates a new StandardizedMolSearch instance.
     */
    public StandardizedMolSearch() {
        // Installed in the constructor, so the transformer is in place before any search runs on
        // this instance.
        setTransformer(Aromatizer.GENERAL);
    }
}
