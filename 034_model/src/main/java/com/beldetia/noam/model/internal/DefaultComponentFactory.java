/*
 * Creates the model's objects through one shared factory value. Each method constructs a new
 * default implementation from its arguments and returns it under the interface type. The enum's
 * single constant gives callers one instance to use without setup, and the factory keeps no state
 * between calls. Two overloads fill in defaults, a carbon atom and a single bond, by passing fixed
 * values instead of asking the caller.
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
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.electron.ElectronFlowType;
import com.beldetia.noam.model.electron.ElectronType;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

/**
 * <p>Provides default implementations for ComponentFactory interface.</p>
 *
 */
public enum DefaultComponentFactory implements ComponentFactory {

    /**
     * This is the only constant; because the factory holds no fields, all callers can share it.
     */
    INSTANCE;

    @Override
    public ChemicalDocument createChemicalDocument() {
        // Builds a new document on every call; nothing is cached or reused.
        return new DefaultDocument();
    }

    @Override
    public Molecule createEmptyMolecule(String referenceId) {
        return new DefaultMolecule(referenceId);
    }

    @Override
    public Atom createAtom(String referenceId, Element element) {
        return new DefaultAtom(referenceId, element);
    }

    @Override
    public Atom createAtom(String referenceId) {
        // Delegates to the two-argument overload, so createAtom("a1") gives the same result as
        // createAtom("a1", ElementEnum.CARBON).
        return createAtom(referenceId, ElementEnum.CARBON);
    }

    @Override
    public Bond createBond(String referenceId, Atom start, Atom end) {
        // This matches the four-argument overload called with BondType.SINGLE. Unlike createAtom,
        // it builds the bond directly instead of delegating, so a change to one bond overload does
        // not reach the other.
        return new DefaultBond(referenceId, start, end, BondType.SINGLE);
    }

    @Override
    public Bond createBond(String referenceId, Atom start, Atom end, BondType type) {
        return new DefaultBond(referenceId, start, end, type);
    }

    @Override
    public PositionVariationBond createPositionVariationBond(String referenceId, List<Atom> startAtoms,
                                                             List<Atom> endAtoms, BondType type) {
        // The start and end lists go straight to the constructor; any checks on them are up to
        // DefaultPositionVariationBond.
        return new DefaultPositionVariationBond(referenceId, startAtoms, endAtoms, type);
    }

    @Override
    public ComplexCoordinateBond createComplexCoordinateBond(String referenceId, List<Atom> startAtoms,
                                                             Atom endAtom) {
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
    public ElectronFlow createElectronFlow(String referenceId, Referenceable source, Referenceable target,
                                           ElectronFlowType type) {
        return new DefaultElectronFlow(referenceId, source, target, type);
    }

    @Override
    public Calculation createCalculation(String results) {
        // This overload passes only the results string, leaving the source to DefaultCalculation's
        // single-argument constructor.
        return new DefaultCalculation(results);
    }

    @Override
    public Calculation createCalculation(CalculationSource source, String results) {
        return new DefaultCalculation(source, results);
    }

    @Override
    public CalculationSource createCalculationSource() {
        return new DefaultCalculationSource();
    }

    @Override
    public CalculationBox createCalculationBox(String id, Bounds bounds, List<Paragraph> paragraphs,
                                               List<Atom> target, List<Calculation> calculations) {
        // All five arguments go to the constructor in the order they are received.
        return new DefaultCalculationBox(id, bounds, paragraphs, target, calculations);
    }

    @Override
    public DisplayProperties createDisplayProperties() {
        // Returns the default implementation of the whole display settings holder, newly created
        // on each call.
        return new DefaultDisplayProperties();
    }

}
