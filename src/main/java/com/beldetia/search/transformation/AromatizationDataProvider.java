package com.beldetia.search.transformation;

import com.beldetia.search.AromatizationMethod;

/**
 * A transformer that tells how it aromatizes.
 */
public interface AromatizationDataProvider {

    /**
     * @return the aromatization method the transformer applies
     */
    AromatizationMethod getAromatizationMethod();
}
