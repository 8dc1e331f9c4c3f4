/*
 * Collects a calculation box's reference id, points, paragraphs, calculations, target atom ids and
 * extra key/value pairs, then assembles the box through the component factory. Target ids become
 * atoms only when resolveReferences runs, so it must come before build for the box to carry its
 * targets. build returns empty unless a reference id is set and the points yield bounds.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Calculation;
import com.beldetia.noam.model.CalculationBox;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.text.Paragraph;
import com.beldetia.noam.tools.model.builders.graphical.BoundsBuilder;
import com.beldetia.noam.tools.model.builders.graphical.HavingPoints;
import com.beldetia.noam.tools.model.builders.graphical.PointsSetter;
import com.beldetia.noam.tools.model.finder.ModelElementFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CalculationBoxBuilder implements Builder<CalculationBox>, HavingPoints, HavingTarget,
		HavingParagraphs, HavingExtraProperties {

	private final ComponentFactory componentFactory;
	private final ExtraProperties extraProperties;
	/**
	 * Held as ids until resolveReferences; an id with no matching atom in the document is dropped
	 * without error.
	 */
	private final List<String> targetReferenceIds = new ArrayList<>();
	private final List<Atom> targetAtoms = new ArrayList<>();
	private final List<Paragraph> paragraphs = new ArrayList<>();
	private final List<Calculation> calculations = new ArrayList<>();
	/**
	 * A key appended twice keeps only its latest value.
	 */
	private final Map<String, String> properties = new HashMap<>();
	private final PointsSetter pointsSetter = new PointsSetter();
	private String referenceId;

	public CalculationBoxBuilder(ComponentFactory componentFactory,
			ExtraProperties extraProperties) {
		this.componentFactory = componentFactory;
		this.extraProperties = extraProperties;
	}

	@Override
	public Optional<CalculationBox> build() {
		var optionalBounds = new BoundsBuilder(pointsSetter.getPoints()).build();
		// Both a reference id and bounds are required; with either missing nothing is created and
		// no extra properties are recorded.
		if (referenceId != null && !optionalBounds.isEmpty()) {
			var calculationBox = componentFactory.createCalculationBox(referenceId, optionalBounds.get(), paragraphs, targetAtoms, calculations);
			// Extra properties are keyed by the new box in the shared ExtraProperties, so they can
			// only be added once the box exists.
			properties.forEach((key, value) -> extraProperties.add(calculationBox, key, value));
			return Optional.of(calculationBox);
		}
		return Optional.empty();
	}

	@Override
	public void setRefId(final String refId) {
		this.referenceId = refId;
	}

	@Override
	public String getRefId() {
		return this.referenceId;
	}

	@Override
	public void addTargetRefId(String targetRefId) {
		targetReferenceIds.add(targetRefId);
	}

	@Override
	public void addPoint(Point point) {
		pointsSetter.addPoint(point);
	}

	@Override
	public void addParagraph(Paragraph paragraph) {
		paragraphs.add(paragraph);
	}

	public void addCalculation(Calculation calculation) {
		calculations.add(calculation);
	}

	@Override
	public void appendExtraValue(String key, String value) {
		properties.put(key, value);
	}

	public void resolveReferences(ChemicalDocument document, ModelElementFinder modelElementFinder) {
		// Each call appends the found atoms again without clearing ones added by an earlier call.
		targetReferenceIds.forEach(referenceId -> {
			Optional<Atom> optionalAtom = modelElementFinder.findAtom(document, referenceId);
			optionalAtom.ifPresent(targetAtoms::add);
		});
	}

}
