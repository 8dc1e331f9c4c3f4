/*
 * Graphical element for electrons, each linked to one NOAMAtom.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.NOAMAtom;

public interface NOAMElectronContainer extends NOAMGraphicalElement {

    NOAMAtom getAtom();
}
