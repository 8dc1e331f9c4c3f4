/*
 * Choices for atom numbering display: none, atom numbers, or IUPAC.
 */
package com.beldetia.noam.model.display;

public enum AtomNumberingType {
  NONE, ATOM_NUMBERS, IUPAC;
}
