/*
 * Builds a text label for an atom list: the symbols of its NATURAL elements, sorted and
 * comma-joined inside brackets, with "!" in front for a NONE_OF list.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;

import java.util.stream.Collectors;

class AtomListLabelExporter {

	private final AtomList atomList;

	AtomListLabelExporter(AtomList atomList) {
		if (atomList == null) throw new IllegalArgumentException("atomList in AtomListLabelExporter is null");
		this.atomList = atomList;
	}

	/**
	 * Elements of other natures are left out and symbols sort alphabetically, so O, N, C in a
	 * NONE_OF list give "![C,N,O]", and no natural elements give "[]".
	 */
	String getLabel() {
		final String elementStringArray = atomList.elements().stream()
				.filter(element -> element.getAtomNature().equals(AtomNature.NATURAL))
				.map(Element::getSymbol)
				.sorted()
				.collect(Collectors.joining(","));

		final String prefix = atomList.type() == AtomListType.NONE_OF ? "!" : "";
		return prefix + "[" + elementStringArray + "]";
	}
}
