package com.beldetia.noam.model.elements;

import com.beldetia.noam.model.AtomNature;

/**
 * Interface for elements of the chemical periodic table.
 */
public interface Element {

  String getSymbol();

  String getName();

  int getAtomicNumber();

  /**
   * Get the mass number of atomic nuclide.
   */
  int getIsotope();

  int[] getPossibleValences();

  int getPreferredValence();

  AtomNature getAtomNature();

  /**
   * A double, kept apart from the integer mass number returned by getIsotope.
   */
  double getAtomicWeight();
}
