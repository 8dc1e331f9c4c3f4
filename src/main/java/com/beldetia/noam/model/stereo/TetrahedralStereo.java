package com.beldetia.noam.model.stereo;

import com.beldetia.noam.model.Atom;

import java.util.List;

/**
 * Stereo configuration of a tetrahedral center: the ligands in order and the rotation they follow.
 */
public class TetrahedralStereo {

    private final Atom centralAtom;
    private final List<Atom> ligands;
    private final Rotation rotation;

    public TetrahedralStereo(final Atom centralAtom, final List<Atom> ligands, final Rotation rotation) {
        this.centralAtom = centralAtom;
        this.ligands = List.copyOf(ligands);
        this.rotation = rotation;
    }

    public Atom getCentralAtom() {
        return centralAtom;
    }

    public List<Atom> getLigands() {
        return ligands;
    }

    public Rotation getRotation() {
        return rotation;
    }
}
