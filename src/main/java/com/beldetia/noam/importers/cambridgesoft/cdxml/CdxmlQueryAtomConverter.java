/*
 * Converts a generic query atom label into an optional Element. The label is upper-cased before
 * matching, so "ah" and "AH" both give ANY_ATOM_WITH_H.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.tools.model.builders.customizable.converters.QueryAtomConverter;

import java.util.Objects;
import java.util.Optional;

/**
 * Maps CDXML generic query atom labels to element enums.
 */
public class CdxmlQueryAtomConverter implements QueryAtomConverter {

    @Override
    public Optional<Element> convert(String content) {
        // Matching ignores case; null content throws NullPointerException.
        content = Objects.requireNonNull(content, "content cannot be null").toUpperCase();

        // The default branch leaves this null, so the final Optional.ofNullable turns any unknown
        // label into an empty result.
        ElementEnum elementEnum;
        switch (content) {
        // Each letter label has an H-suffixed twin, for example "Q" gives HETERO_ATOM and "QH"
        // gives HETERO_ATOM_WITH_H; "*" is the only label without an H form.
        case "A":
            elementEnum = ElementEnum.ANY_ATOM;
            break;
        case "AH":
            elementEnum = ElementEnum.ANY_ATOM_WITH_H;
            break;
        case "Q":
            elementEnum = ElementEnum.HETERO_ATOM;
            break;
        case "QH":
            elementEnum = ElementEnum.HETERO_ATOM_WITH_H;
            break;
        case "X":
            elementEnum = ElementEnum.ANY_HALOGEN;
            break;
        case "XH":
            elementEnum = ElementEnum.ANY_HALOGEN_WITH_H;
            break;
        case "M":
            elementEnum = ElementEnum.ANY_METAL;
            break;
        case "MH":
            elementEnum = ElementEnum.ANY_METAL_WITH_H;
            break;
        case "*":
            elementEnum = ElementEnum.STAR_ATOM;
            break;
        // Any other label, including an empty one, gives an empty Optional rather than an error.
        default:
            elementEnum = null;
        }
        return Optional.ofNullable(elementEnum);
    }

}
