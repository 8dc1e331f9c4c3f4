/*
 * Factory contract for chemical documents, empty molecules, reactions and Markush structures, plus
 * atoms, bonds and position-variation bonds keyed by reference ids.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.elements.Element;

import java.util.Collection;

public interface NOAMComponentFactory {

    NOAMChemicalDocument createChemicalDocument();
    NOAMMolecule createEmptyMolecule(String referenceId);

    /**
     * Ignores base and only appends the reason's postfix to the prefix. For example, prefix "mol1"
     * with RESIDUE_ATOM gives an empty molecule with id "mol1_a". Implementations may override
     * this to use base.
     */
    default NOAMMolecule createAuxiliaryMolecule(String refIdPrefix, ReasonToCreate reasonToCreate, NOAMMolecule base) {
        return createEmptyMolecule(refIdPrefix + reasonToCreate.refIdPostfix);
    }

    enum ReasonToCreate {
        UPDATE("_u"),
        RESIDUE_MOLECULE("_m"),
        RESIDUE_ATOM("_a")
        ;

        public final String refIdPostfix;

        ReasonToCreate(String refIdPostfix) {

            this.refIdPostfix = refIdPostfix;
        }
    }

    NOAMAtom createAtom(String referenceId, Element element);
    NOAMBond createBond(String referenceId, NOAMAtom start, NOAMAtom end, BondType type);
    NOAMPositionVariationBond createPositionVariationBond(String referenceId, Collection<NOAMAtom> startAtoms,
                                                                          Collection<NOAMAtom> endAtoms, BondType type);

    NOAMReaction createEmptyReaction(String referenceId);
    NOAMMarkushStructure createEmptyMarkushStructure(String referenceId);
}
