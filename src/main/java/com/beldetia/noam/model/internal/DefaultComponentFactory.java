/*
 * A single shared factory that answers the ComponentFactory calls with the package's default
 * implementations, creating a new object on each call. Most methods pass their arguments straight
 * to a constructor, so any checks come from those constructors; for example, a complex coordinate
 * bond refuses fewer than two start atoms. The shorter createAtom and createBond overloads go
 * through the full interface methods rather than the constructors, so a change to a full method
 * also reaches its overload.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.Calculation;
import com.beldetia.noam.model.CalculationBox;
import com.beldetia.noam.model.CalculationSource;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.electron.ElectronFlowType;
import com.beldetia.noam.model.electron.ElectronType;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.text.Paragraph;

import java.util.Collection;
import java.util.List;

public enum DefaultComponentFactory implements ComponentFactory {
	/**
	 * As the only enum constant, INSTANCE is the one factory object, created once when the enum is
	 * initialized.
	 */
	INSTANCE;

	@Override
	public ChemicalDocument createChemicalDocument() {
		return new DefaultDocument();
	}

	@Override
	public Molecule createEmptyMolecule(String referenceId) {
		return new DefaultMolecule(referenceId);
	}

	@Override
	public Atom createAtom(String referenceId, Element element) {
		// Every atom is built with 0 as its third constructor argument, and callers cannot choose
		// that value through this factory.
		return new DefaultAtom(referenceId, element, 0);
	}

	@Override
	public Bond createBond(String referenceId, Atom start, Atom end, BondType type) {
		// The start and end atoms are stored as given, with no check here that they differ or are
		// non-null. The new bond's group references start empty.
		return new DefaultBond(referenceId, start, end, type);
	}

	@Override
	public PositionVariationBond createPositionVariationBond(String referenceId, Collection<Atom> startAtoms, Collection<Atom> endAtoms, BondType type) {
		return new DefaultPositionVariationBond(referenceId, startAtoms, endAtoms, type);
	}

	@Override
	public ComplexCoordinateBond createComplexCoordinateBond(String referenceId, Collection<Atom> startAtoms, Atom endAtom) {
		// The collection is passed through as given. The constructor copies it and throws
		// IllegalArgumentException for fewer than two atoms.
		return new DefaultComplexCoordinateBond(referenceId, startAtoms, endAtom);
	}

	@Override
	public Reaction createEmptyReaction(String referenceId) {
		return new DefaultReaction(referenceId);
	}

	@Override
	public MarkushStructure createEmptyMarkushStructure(String referenceId) {
		return new DefaultMarkushStructure(referenceId);
	}

	@Override
	public Electron createElectron(String referenceId, Atom hostAtom, ElectronType type) {
		return new DefaultElectron(referenceId, hostAtom, type);
	}

	@Override
	public ElectronFlow createElectronFlow(String referenceId, Referenceable source, Referenceable target, ElectronFlowType type) {
		return new DefaultElectronFlow(referenceId, source, target, type);
	}

	@Override
	public Atom createAtom(String atomRefId) {
		// An atom created without an element is a carbon.
		return createAtom(atomRefId, ElementEnum.CARBON);
	}

	@Override
	public Bond createBond(String bondRefId, Atom start, Atom end) {
		// A bond created without a type is a single bond.
		return createBond(bondRefId, start, end, BondType.SINGLE);
	}

	@Override
	public Calculation createCalculation(String name, String value) {
		return new DefaultCalculation(name, value);
	}

	@Override
	public Calculation createCalculation(CalculationSource source, String name, String value) {
		return new DefaultCalculation(source, name, value);
	}

	@Override
	public CalculationSource createCalculationSource() {
		return new DefaultCalculationSource();
	}

	@Override
	public CalculationBox createCalculationBox(String refId, Bounds bounds, List<Paragraph> paragraphs,
			List<Atom> target, List<Calculation> calculations) {
		return new DefaultCalculationBox(refId, bounds, paragraphs, target, calculations);
	}

	@Override
	public DisplayProperties createDisplayProperties() {
		// Each call yields an independent set of display properties with its own nested bond,
		// atom, reaction, molecule, group, z-order and attached-data objects, because those are
		// created in field initializers.
		return new DefaultDisplayProperties();
	}
}
