/*
 * Carries a hydrogenizer call: the structure and input format come from the simple structure
 * request, and this class adds the hydrogenizer parameters and the output format.
 */
package com.beldetia.webservices.core.request;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Request of the hydrogenizer endpoint: a structure, the method and atoms, and the output format.
 */
@Schema(title = "Hydrogenizer request.")
public class HydrogenizerRequest extends SimpleStructureRequest {

  /**
   * Starts as a fresh object, so getParameters is non-null for a request that leaves it out,
   * unless setParameters is called with null.
   */
  private HydrogenizerParameter parameters = new HydrogenizerParameter();

  /**
   * Defaults to mrv when the request gives no output format.
   */
  @Schema(description = "Format of the result.", example = "mrv")
  private String outputFormat = "mrv";

  public HydrogenizerParameter getParameters() {
    return parameters;
  }

  public void setParameters(HydrogenizerParameter parameters) {
    this.parameters = parameters;
  }

  public String getOutputFormat() {
    return outputFormat;
  }

  public void setOutputFormat(String outputFormat) {
    this.outputFormat = outputFormat;
  }
}
