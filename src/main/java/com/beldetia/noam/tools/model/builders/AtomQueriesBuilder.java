package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.atomquery.Aromaticity;
import com.beldetia.noam.model.atomquery.AtomQueries;

import java.util.Optional;

/** Responsible for building up all the queries stored on an atom. */
public final class AtomQueriesBuilder implements Builder<AtomQueries> {
  /**
   * One AtomQueries is created per builder and every setter writes straight into it; this builder
   * does no checking of nulls or counts.
   */
  AtomQueries queries = new AtomQueries();

  @Override
  public Optional<AtomQueries> build() {
    // Always present, and every call returns the same object, so setters called after build still
    // change the queries already returned.
    return Optional.of(queries);
  }

  /**
   * Update the queries aromaticity info.
   *
   * @param aromaticity - the aromaticity type
   */
  public void setAromaticity(Aromaticity aromaticity) {
    queries.setAromaticity(aromaticity);
  }

  /**
   * Update the queries unsaturated flag
   *
   * @param unsaturated - if the atom is unsaturated
   */
  public void setUnsaturated(Boolean unsaturated) {
    queries.setUnsaturated(unsaturated);
  }

  /**
   * Update the queries ring bond count
   *
   * @param ringBondCount - number of ring bonds
   */
  public void setRingBondCount(Integer ringBondCount) {
    queries.setRingBondCount(ringBondCount);
  }

  /**
   * Update the queries connected bond count
   *
   * @param connections - number of connected bonds
   */
  public void setConnections(Integer connections) {
    queries.setConnections(connections);
  }

  /**
   * Update the queries ring count
   *
   * @param ringCount - number of atom rings
   */
  public void setRingCount(Integer ringCount) {
    queries.setRingCount(ringCount);
  }

  /**
   * Update the queries degree number.
   *
   * @param degree the degree denoting the atom's connectivity in the graph
   */
  public void setDegree(Integer degree) {
    queries.setDegree(degree);
  }

  /**
   * Update the queries substitution count
   *
   * @param substitutionCount - number of substitutions
   */
  public void setSubstitutionCount(Integer substitutionCount) {
    queries.setSubstitutionCount(substitutionCount);
  }

  /**
   * Update the queries hydrogen count
   *
   * @param hydrogenCount - total number of connected hydrogens
   */
  public void setHydrogenCount(Integer hydrogenCount) {
    queries.setHydrogenCount(hydrogenCount);
  }

  /**
   * Update the queries implicit hydrogen count
   *
   * @param implicitHydrogenCount - implicit hydrogen count
   */
  public void setImplicitHydrogenCount(Integer implicitHydrogenCount) {
    queries.setImplicitHydrogenCount(implicitHydrogenCount);
  }

  /**
   * Update the queries smallest ring size
   *
   * @param smallestRingSize - smallest ring size
   */
  public void setSmallestRingSize(Integer smallestRingSize) {
    queries.setSmallestRingSize(smallestRingSize);
  }
}
