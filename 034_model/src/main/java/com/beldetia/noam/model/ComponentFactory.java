/*
 * Declares one creation method for each model object, so callers can build documents, molecules,
 * atoms, bonds, reactions, Markush structures, electrons, electron flows, calculations and
 * calculation boxes without naming concrete classes. Most methods take the reference id the object
 * will carry. Bonds, electrons, flows and boxes also take the already created objects they
 * connect, so atoms must be obtained before the bonds between them. createChemicalDocument yields
 * the container that the other results are added to.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.electron.ElectronFlowType;
import com.beldetia.noam.model.electron.ElectronType;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

public interface ComponentFactory {

    ChemicalDocument createChemicalDocument();

    Molecule createEmptyMolecule(String id);

    Atom createAtom(String referenceId, Element element);

    /** Creates an atom without an initial element. */
    Atom createAtom(String referenceId);

    Bond createBond(String referenceId, Atom source, Atom target, BondType bondType);

    Bond createBond(String referenceId, Atom source, Atom target);

    /**
     * The start and end atoms are lists, unlike createBond, which joins exactly two atoms.
     */
    PositionVariationBond createPositionVariationBond(
            String id, List<Atom> startAtoms, List<Atom> endAtoms, BondType bondType);

    ComplexCoordinateBond createComplexCoordinateBond(
            String id, List<Atom> referenceCoordinateAtoms, Atom destinationAtomId);

    Reaction createEmptyReaction(String id);

    MarkushStructure createEmptyMarkushStructure(String id);

    Electron createElectron(String referenceId, Atom bearer, ElectronType electronType);

    ElectronFlow createElectronFlow(
            String referenceId,
            Referenceable from,
            Referenceable to,
            ElectronFlowType electronFlowType);

    Calculation createCalculation(String calculationId);

    /**
     * Overloaded with the form above, which takes no source; createCalculationSource supplies a
     * source for this form.
     */
    Calculation createCalculation(CalculationSource source, String calculationId);

    CalculationSource createCalculationSource();

    CalculationBox createCalculationBox(
            String referenceId,
            Bounds bounds,
            List<Paragraph> paragraphs,
            List<Atom> atoms,
            List<Calculation> calculations);

    DisplayProperties createDisplayProperties();
}
