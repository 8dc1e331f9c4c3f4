/*
 * Supplies the head's style for arrow endings. A head always carries an ArrowEndingStyle built
 * from the inherited length, width and alignment, whose defaults are 17, 11 and BOTH.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;

import java.util.Optional;

public final class ArrowHeadBuilder extends ArrowEndingBuilder {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArrowHeadBuilder.class);

	@Override
	protected Optional<ArrowEndingStyle> buildStyle() {
		// A head always gets a style object; a missing or unknown head type defaults to BLOCK.
		ArrowEndingStyle.Type parsedType = ArrowEndingStyle.Type.BLOCK;
		if (this.stringStyleType != null) {
			try {
				// An unknown name, such as a lowercase "block", is logged and BLOCK stays in
				// place.
				parsedType = ArrowEndingStyle.Type.valueOf(this.stringStyleType);
			} catch (IllegalArgumentException e) {
				LOGGER.warn("Unknown arrow head type ({}), defaulting to BLOCK", this.stringStyleType);
			}
		}
		return Optional.of(new ArrowEndingStyle(length, width, parsedType, alignment));
	}
}
