package com.beldetia.webservices.core.request;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Request of the reactionExport endpoint: a structure with a reaction arrow, exported as a
 * reaction with the export parameters and filters of a molecule conversion.
 */
@Schema(title = "Simple reaction export request.")
public class SimpleReactionExportReqest extends SimpleMolConvertRequest {
}
