package com.beldetia.noam.model.groups;

/**
 * An amino acid residue: an abbreviated group whose label is the amino acid's name.
 */
public interface AminoAcid extends Abbreviation {
}
