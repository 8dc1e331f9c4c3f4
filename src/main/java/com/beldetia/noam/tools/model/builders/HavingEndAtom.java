/*
 * Exposes an end atom's refId so a caller can resolve it and pass the Atom back.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;

public interface HavingEndAtom {
    String getEndAtomRefId();
    void setEndAtomRefId(String endAtomRefId);
    void setEndAtom(Atom atom);
}
