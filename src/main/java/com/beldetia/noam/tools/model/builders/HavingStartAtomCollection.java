/*
 * Exposes start-atom refIds so a caller can resolve them into Atoms and pass them back through
 * setStartAtoms.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;

import java.util.Collection;

public interface HavingStartAtomCollection {
    Collection<String> getStartAtomsRefIds();
    void setStartAtomsRefIds(Collection<String> startAtomsRefIds);
    void setStartAtoms(Collection<Atom> atoms);
}
