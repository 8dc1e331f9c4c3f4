package com.beldetia.noam.tools.model.builders.customizable.configurators.document;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.stereo.StereoChemistry;

/**
 * The document builder's default: it leaves the stereo chemistry as it is, for formats that
 * describe none.
 */
public enum NoopStereoChemistryConfigurator implements StereoChemistryConfigurator {
    INSTANCE;

    @Override
    public void configure(StereoChemistry target) {
        // Nothing to set.
    }

    @Override
    public void configureForMolecule(StereoChemistry stereoChemistry, Molecule molecule) {
        // Nothing to set.
    }
}
