package com.beldetia.noam.model.stereo;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;

import java.util.Optional;

/**
 * The stereo configurations of a document, looked up by their atom or bond.
 */
public interface StereoChemistry {

    void add(TetrahedralStereo stereo);

    void add(DoubleBondStereo stereo);

    void add(AllenicStereo stereo);

    Optional<TetrahedralStereo> getTetrahedralStereo(Atom centralAtom);

    Optional<DoubleBondStereo> getDoubleBondStereo(Bond bond);

    Optional<AllenicStereo> getAllenicStereo(Atom centralAtom);
}
