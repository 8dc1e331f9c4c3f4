package com.beldetia.noam.model.stereo;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;

/**
 * Stereo configuration of a double bond: one ligand on each end and whether they are cis or trans.
 */
public class DoubleBondStereo {

    private final Bond bond;
    private final Atom startLigand;
    private final Atom endLigand;
    private final Configuration configuration;

    public DoubleBondStereo(final Bond bond, final Atom startLigand, final Atom endLigand,
            final Configuration configuration) {
        this.bond = bond;
        this.startLigand = startLigand;
        this.endLigand = endLigand;
        this.configuration = configuration;
    }

    public Bond getBond() {
        return bond;
    }

    public Atom getStartLigand() {
        return startLigand;
    }

    public Atom getEndLigand() {
        return endLigand;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
