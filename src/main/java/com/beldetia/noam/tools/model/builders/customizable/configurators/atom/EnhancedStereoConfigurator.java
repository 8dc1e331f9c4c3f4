package com.beldetia.noam.tools.model.builders.customizable.configurators.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.EnhancedStereo;

/**
 * Sets an enhanced stereo label, fixed at construction, on every atom it configures.
 */
public class EnhancedStereoConfigurator implements AtomConfigurator {

    private final EnhancedStereo value;

    public EnhancedStereoConfigurator(EnhancedStereo value) {
        this.value = value;
    }

    @Override
    public void configure(Atom subject) {
        subject.setEnhancedStereo(value);
    }
}
