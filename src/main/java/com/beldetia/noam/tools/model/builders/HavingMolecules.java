/*
 * Accepts molecules; MarkushBuilder keeps only the first molecule or reaction as its scaffold.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Molecule;

public interface HavingMolecules {
    void add(Molecule molecule);
}
