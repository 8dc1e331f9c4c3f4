/*
 * Holds the hydrogenizer options bound from JSON, ignoring unknown properties: an optional list of
 * atom indexes and the method, which defaults to DEHYDROGENIZE.
 */
package com.beldetia.webservices.core.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HydrogenizerParameter {


  /**
   * A null list and an empty one both reach HydrogenizerImplementation as a null atom array.
   */
  @Schema(required = false, description = "Indexes of the atoms to consider. Null value means all atoms.",
        nullable = true)
  private int[] atoms = null;

  /**
   * An explicit JSON null passes through the setter and replaces the default with null.
   */
  @Schema(example = "HYDROGENIZE",required = false,
      description = "Adds or removes explicit hydrogens (HYDROGENIZE OR DEHYDROGENIZE).",
        nullable = true)
  private HydrogenizerMethod method = HydrogenizerMethod.DEHYDROGENIZE;

  public int[] getAtoms() {
    return atoms;
  }

  public void setAtoms(int[] atoms) {
    this.atoms = atoms;
  }

  public HydrogenizerMethod getMethod() {
    return method;
  }

  public void setMethod(HydrogenizerMethod method) {
    this.method = method;
  }

}
