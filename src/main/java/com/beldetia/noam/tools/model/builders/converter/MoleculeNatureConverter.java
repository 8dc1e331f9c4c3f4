package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.MoleculeNature;

/**
 * Converts the given string representation of a molecule nature to the {@link MoleculeNature} enum.
 */
public interface MoleculeNatureConverter {

	/**
	 * Maps one textual nature value to the enum constant used by the model.
	 */
	MoleculeNature convert(String nature);

}
