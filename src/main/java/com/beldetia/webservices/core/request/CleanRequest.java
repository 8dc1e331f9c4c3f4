package com.beldetia.webservices.core.request;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Request of the clean endpoint: a structure and the clean parameters.
 */
@Schema(title = "Clean request.")
public class CleanRequest extends SimpleStructureRequest {

  private CleanRequestParameters parameters = new CleanRequestParameters();

  public CleanRequestParameters getParameters() {
    return parameters;
  }

  public void setParameters(CleanRequestParameters parameters) {
    this.parameters = parameters;
  }
}
