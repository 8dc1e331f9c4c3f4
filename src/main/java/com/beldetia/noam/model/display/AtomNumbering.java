/*
 * Bundles a read-only numbering algorithm with a settable visibility and a settable list of atoms
 * to exclude.
 */
package com.beldetia.noam.model.display;

import com.beldetia.noam.model.Atom;

import java.util.List;

public interface AtomNumbering {

    AtomNumberingAlgorithm getAlgorithm();

    AtomNumberingVisibility getVisibility();
    void setVisibility(AtomNumberingVisibility atomNumberingVisibility);

    List<Atom> getExclude();
    void setExclude(List<Atom> atomExclude);

}
