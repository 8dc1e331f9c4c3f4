/*
 * Holds the clean parameters bound from JSON, ignoring unknown properties: an output dimension
 * defaulting to 2, optional fixed atom indexes, and an option string defaulting to empty.
 */
package com.beldetia.webservices.core.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CleanRequestParameters {

  @Schema(description = "Dimension of the output molecule (2 or 3).",example = "2",
        required = false, nullable = true)
  private int dim = 2;

  /**
   * CleanerImplementation treats null and empty alike and runs a full clean for both; any
   * non-empty array switches it to a partial clean that keeps these atoms.
   */
  @Schema(description = "Indexes of fixed atoms (the coordinates of these atoms won't change).",
      required = false,nullable = true)
  private int[] fixed = null;

  @Schema(description = "Clean options. See https://docs.example/display/docs/Cleaning+options",
      example = "t3000",required = false,nullable = true)
  private String opts = "";

  public int getDim() {
    return dim;
  }

  public void setDim(int dim) {
    this.dim = dim;
  }

  public int[] getFixed() {
    return fixed;
  }

  public void setFixed(int[] fixed) {
    this.fixed = fixed;
  }

  public String getOpts() {
    return opts;
  }

  public void setOpts(String opts) {
    this.opts = opts;
  }

}
