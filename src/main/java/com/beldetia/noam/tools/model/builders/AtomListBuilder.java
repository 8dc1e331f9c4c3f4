/*
 * Parses atom-list text such as "[C, O, N]" or "![Cl]" into an AtomList, where a leading "!"
 * selects NONE_OF and its absence selects ANY_OF.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Responsible to create AtomList objects.
 *
 */
class AtomListBuilder implements Builder<AtomList> {

	private static final Logger LOGGER =
			LoggerFactory.getLogger(AtomListBuilder.class);

	private static final ElementEnumValueProvider ELEMENT_PROVIDER =
			new ElementEnumValueProvider();

	private final String label;

	/**
	 * Creates an instance of AtomListBuilder.
	 * @param label label specifies the AtomList
	 */
	public AtomListBuilder(String label) {
		this.label = label;
	}

	@Override
	public Optional<AtomList> build() {
		if (label == null) {
			return Optional.empty();
		}

		AtomListType type = null;
		// Only a single leading "!" is stripped; the rest must then be wrapped in square brackets.
		if (label.startsWith("!")) {
			type = AtomListType.NONE_OF;
		} else {
			type = AtomListType.ANY_OF;
		}

		String array = label.substring((type == AtomListType.NONE_OF) ? 1 : 0);
		if (array.startsWith("[") && array.endsWith("]")) {
			// Example: "![Cl, Cl]" becomes "Cl, Cl", which splits into "Cl" and " Cl", is trimmed
			// and resolves to a NONE_OF list holding chlorine once. Names that
			// resolveNaturalElement cannot resolve are dropped without a warning.
			Set<Element> elements = Arrays.stream(array.substring(1, array.length() - 1).split(","))
					.map(String::trim)
					.map(ELEMENT_PROVIDER::resolveNaturalElement)
					.flatMap(Optional::stream)
					.collect(Collectors.toSet());

			return Optional.of(new AtomList(type, elements));
		}

		// Null input returns empty silently above, whereas malformed text such as "!C" is logged
		// here.
		LOGGER.warn("Invalid label '" + label + "' for atom list. A valid label starts with '![' or '[' and ends with ']'.");
		return Optional.empty();
	}

}
