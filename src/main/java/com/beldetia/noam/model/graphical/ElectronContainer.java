package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.Atom;

/**
 * Electrons drawn beside an atom (radical or lone pair).
 */
public interface ElectronContainer extends GraphicalElement {

    Atom getAtom();
}
