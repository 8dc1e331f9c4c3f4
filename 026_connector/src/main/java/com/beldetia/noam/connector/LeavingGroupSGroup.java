/*
 * Superatom S-group marked as removable through RemovableSgroup; it adds no state, only forwarding
 * constructors, and the single-argument one creates it expanded by passing true.
 */
package com.beldetia.noam.connector;

import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

final class LeavingGroupSGroup extends SuperatomSgroup implements RemovableSgroup {

    private static final long serialVersionUID = 5780332607329965224L;

    LeavingGroupSGroup(Molecule parent) {
        super(parent, true);
    }

    LeavingGroupSGroup(Molecule parent, boolean expanded) {
        super(parent, expanded);
    }

    protected LeavingGroupSGroup(SuperatomSgroup sg, Molecule m, Sgroup psg, int[] atomIndexMap) {
        super(sg, m, psg, atomIndexMap);
    }

}
