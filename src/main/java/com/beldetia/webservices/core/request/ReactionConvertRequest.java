package com.beldetia.webservices.core.request;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Request of the reactionConverter endpoint: a structure with a reaction arrow.
 */
@Schema(title = "Reaction convert request.")
public class ReactionConvertRequest extends SimpleStructureRequest {
}
