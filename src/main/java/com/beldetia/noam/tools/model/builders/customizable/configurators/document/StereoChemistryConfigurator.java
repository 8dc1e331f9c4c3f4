package com.beldetia.noam.tools.model.builders.customizable.configurators.document;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.stereo.StereoChemistry;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

/**
 * Fills a built document's stereo chemistry: once for each molecule as it is added to the document,
 * then once for the whole document.
 */
public interface StereoChemistryConfigurator extends Configurator<StereoChemistry> {

    void configureForMolecule(StereoChemistry stereoChemistry, Molecule molecule);
}
