/*
 * Supplies the tail's style for arrow endings, and a tail may have no style at all. The inherited
 * build still creates the ending in that case, with a null style.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;

import java.util.Optional;

public final class ArrowTailBuilder extends ArrowEndingBuilder {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArrowTailBuilder.class);

	@Override
	protected Optional<ArrowEndingStyle> buildStyle() {
		if (this.stringStyleType == null || this.stringStyleType.equals("NONE")) {
			// A missing or "NONE" tail type means no style object is created.
			LOGGER.warn("arrow tail type was given NONE (or not given at all), no arrow style object is created");
			return Optional.empty();
		}

		// Any other name must match an ArrowEndingStyle.Type constant exactly. Otherwise the tail
		// is treated like NONE and does not fall back to a type as the head does.
		try {
			ArrowEndingStyle.Type type = ArrowEndingStyle.Type.valueOf(this.stringStyleType);
			return Optional.of(new ArrowEndingStyle(length, width, type, alignment));

		} catch (IllegalArgumentException e) {
			LOGGER.warn("arrow tail type is unknown({}), no arrow style object is created", this.stringStyleType);
			return Optional.empty();
		}
	}
}
