/*
 * Declares the factory that creates every model object (documents, molecules, atoms, bonds,
 * reactions, Markush structures, electrons and calculations), so callers build a model without
 * naming concrete classes. Most methods take the new object's reference id first. The one default
 * method derives an auxiliary molecule's id from a root id and a reason, then creates it through
 * createEmptyMolecule.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.electron.ElectronFlowType;
import com.beldetia.noam.model.electron.ElectronType;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.text.Paragraph;

import java.util.Collection;
import java.util.List;

/**
 * Factory to hide the concrete implementation of the model elements.
 */
public interface ComponentFactory {

    /**
     * Tags why an auxiliary molecule is created; each constant carries the suffix that marks the
     * derived reference id.
     */
    enum ReasonToCreate {

        UPDATE("_u"), RESIDUE_MOLECULE("_m"), RESIDUE_ATOM("_a");

        /**
         * This is appended to the new entity's reference id.
         */
        public final String refIdPostfix;

        ReasonToCreate(String refIdPostfix) {
            this.refIdPostfix = refIdPostfix;
        }
    }


    ChemicalDocument createChemicalDocument();

    Molecule createEmptyMolecule(String moleculeRefId);

    /**
     * Builds the id by plain concatenation, so root "m1" with RESIDUE_ATOM gives "m1_a". The same
     * root and reason always yield the same id.
     */
    default Molecule createAuxiliaryMolecule(String newRoot, ReasonToCreate reasonToCreate, Molecule base) {
        return createEmptyMolecule(newRoot + reasonToCreate.refIdPostfix);
    }

    Atom createAtom(String atomRefId, Element element);

    Bond createBond(String bondRefId, Atom start, Atom end, BondType type);

    /**
     * Unlike createBond, both ends take collections of atoms.
     */
    PositionVariationBond createPositionVariationBond(String bondRefId, Collection<Atom> start, Collection<Atom> end, BondType type);

    /**
     * Several start atoms but a single end atom.
     */
    ComplexCoordinateBond createComplexCoordinateBond(String bondRefId, Collection<Atom> start, Atom end);

    Reaction createEmptyReaction(String refId);

    MarkushStructure createEmptyMarkushStructure(String refId);

    Electron createElectron(String refId, Atom atom, ElectronType electronType);

    ElectronFlow createElectronFlow(String refId, Referenceable from, Referenceable to, ElectronFlowType type);

    Atom createAtom(String atomRefId);

    Bond createBond(String bondRefId, Atom start, Atom end);

    Calculation createCalculation(String name, String value);

    Calculation createCalculation(CalculationSource source, String name, String value);

    CalculationSource createCalculationSource();

    CalculationBox createCalculationBox(String refId, Bounds bounds, List<Paragraph> paragraphs, List<Atom> target,
            List<Calculation> calculations);

    DisplayProperties createDisplayProperties();
}
