package com.beldetia.noam.tools.model.builders.customizable.customizers.atom;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

/**
 * Sets how one built atom is displayed.
 */
public interface AtomCustomizer extends Customizer<Atom> {
}
