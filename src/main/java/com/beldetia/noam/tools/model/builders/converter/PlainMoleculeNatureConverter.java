/*
 * Maps any nature string, including null or unknown ones, to MoleculeNature.PLAIN without reading
 * the input.
 */
package com.beldetia.noam.tools.model.builders.converter;

import com.beldetia.noam.model.MoleculeNature;

public final class PlainMoleculeNatureConverter implements MoleculeNatureConverter {

	@Override
	public MoleculeNature convert(String nature) {
		return MoleculeNature.PLAIN;
	}

}
