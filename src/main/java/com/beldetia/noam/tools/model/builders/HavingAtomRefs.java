/*
 * Declares one setter that gives an implementer a list of strings.
 */
package com.beldetia.noam.tools.model.builders;

import java.util.List;

public interface HavingAtomRefs {
    void setAtomRefs(List<String> atomRefs);
}
