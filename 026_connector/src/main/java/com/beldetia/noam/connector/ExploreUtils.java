package com.beldetia.noam.connector;

import beldetia.struc.MolAtom;

import com.beldetia.noam.model.elements.Element;

/**
 * Common utilities for explore using the noam core connector.
 * @deprecated Use {@link CoreNoamAtomConversionUtils}
 */
@Deprecated
public class ExploreUtils {
    
    /**
     * Static delegation only, so instances are not allowed.
     */
    private ExploreUtils() {
        
    }
    
    /**
     * Converts a {@link Element} into an {@link MolAtom}.
     * @param element to convert.
     * @return the conversion result.
     * @deprecated Use {@link CoreNoamAtomConversionUtils#elementToMolAtom(Element)}
     */
    public static MolAtom elementToMolAtom(final Element element) {
        // Delegates unchanged, so old callers get the same result as the replacement method.
        return CoreNoamAtomConversionUtils.elementToMolAtom(element);
    }
}
