/*
 * Looks up an atom or bond by its reference id anywhere in a chemical document and returns the
 * first match as an Optional. The document-level search tries plain molecules, then reactions,
 * then Markush structures, and stops at the first hit. Each level hands off downward until the
 * molecule-list overloads ask each molecule directly. A Markush structure is searched through its
 * scaffold, which may be a molecule or a reaction, and then through the alternatives of each R
 * definition. The atom and bond searches mirror each other step for step, and every method is
 * static with no shared state.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.List;
import java.util.Optional;

public class ModelElementSearchService {

    /**
     * The private constructor stops the class from being instantiated, so callers use only the
     * static methods.
     */
    private ModelElementSearchService() {
    }

    /**
     * The search order decides which element wins when the same id appears in several places: a
     * molecule match beats a reaction match, which beats a Markush match. The result is empty only
     * when all three searches miss.
     */
    public static Optional<NOAMAtom> findAtom(NOAMChemicalDocument document, String refId) {
        Optional<NOAMAtom> result = findAtom(document.getMolecules(), refId);
        if (result.isPresent()) {
            return result;
        }
        result = findAtomInReactions(document.getReactions(), refId);
        if (result.isPresent()) {
            return result;
        }
        return findAtomInMarkush(document.getMarkushStructures(), refId);
    }

    /**
     * Uses the same precedence as findAtom: molecules first, then reactions, then Markush
     * structures.
     */
    public static Optional<NOAMBond> findBond(NOAMChemicalDocument document, String refId) {
        Optional<NOAMBond> result = findBond(document.getMolecules(), refId);
        if (result.isPresent()) {
            return result;
        }
        result = findBondInReactions(document.getReactions(), refId);
        if (result.isPresent()) {
            return result;
        }
        return findBondInMarkush(document.getMarkushStructures(), refId);
    }

    /**
     * Structures are tried in list order, and the first one containing the id wins; an empty list
     * yields an empty Optional.
     */
    public static Optional<NOAMAtom> findAtomInMarkush(List<NOAMMarkushStructure> markushStructures, String refId) {
        for (NOAMMarkushStructure markush : markushStructures) {
            Optional<NOAMAtom> result = findAtom(markush, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    public static Optional<NOAMBond> findBondInMarkush(List<NOAMMarkushStructure> markushStructures, String refId) {
        for (NOAMMarkushStructure markush : markushStructures) {
            Optional<NOAMBond> result = findBond(markush, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    public static Optional<NOAMAtom> findAtom(NOAMMarkushStructure markush, String refId) {
        Optional<NOAMAtom> result;
        NOAMMarkushScaffold scaffold = markush.getScaffold();
        // Any scaffold that is neither a molecule nor a reaction, including null because
        // instanceof is false for null, falls through to the exception.
        if (scaffold instanceof NOAMMolecule) {
            result = ((NOAMMolecule)scaffold).findAtom(refId);
        } else if (scaffold instanceof NOAMReaction) {
            result = findAtom((NOAMReaction) scaffold, refId);
        } else {
            throw new CodeShouldBeUnreachableException("Scaffold is not molecule nor reaction.");
        }

        // The scaffold is checked before any R definition, so a scaffold hit shadows an element
        // with the same id inside an alternative.
        if (result.isPresent()) {
            return result;
        }

        // R definitions are visited in the order returned by getRDefinitionNames. Because the
        // stream is lazy, findFirst stops at the first definition whose alternatives contain the
        // id.
        return markush.getRDefinitionNames().stream()
                .map(markush::getRDefinition)
                .map(rDefinition -> findAtom(rDefinition.getAlternatives(), refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Mirrors the Markush atom search for bonds and applies the same scaffold-type rule.
     */
    public static Optional<NOAMBond> findBond(NOAMMarkushStructure markush, String refId) {
        Optional<NOAMBond> result;
        NOAMMarkushScaffold scaffold = markush.getScaffold();
        if (scaffold instanceof NOAMMolecule) {
            result = ((NOAMMolecule)scaffold).findBond(refId);
        } else if (scaffold instanceof NOAMReaction) {
            result = findBond((NOAMReaction) scaffold, refId);
        } else {
            throw new CodeShouldBeUnreachableException("Scaffold is not molecule nor reaction.");
        }

        if (result.isPresent()) {
            return result;
        }

        return markush.getRDefinitionNames().stream()
                .map(markush::getRDefinition)
                .map(rDefinition -> findBond(rDefinition.getAlternatives(), refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Reactions are scanned in list order, and the method returns the match from the first
     * reaction that contains the id.
     */
    public static Optional<NOAMAtom> findAtomInReactions(List<NOAMReaction> reactionList, String refId) {
        for (NOAMReaction reaction : reactionList) {
            Optional<NOAMAtom> result = findAtom(reaction, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    public static Optional<NOAMBond> findBondInReactions(List<NOAMReaction> reactionList, String refId) {
        for (NOAMReaction reaction : reactionList) {
            Optional<NOAMBond> result = findBond(reaction, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /**
     * Searches reactants, then products, then agents. For example, if an id appears among both the
     * reactants and the agents, the reactant's atom is returned.
     */
    public static Optional<NOAMAtom> findAtom(NOAMReaction reaction, String refId) {
        Optional<NOAMAtom> result = findAtom(reaction.getReactants(), refId);
        if (result.isPresent()) {
            return result;
        }
        result = findAtom(reaction.getProducts(), refId);
        if (result.isPresent()) {
            return result;
        }

        return findAtom(reaction.getAgents(), refId);
    }

    public static Optional<NOAMBond> findBond(NOAMReaction reaction, String refId) {
        Optional<NOAMBond> result = findBond(reaction.getReactants(), refId);
        if (result.isPresent()) {
            return result;
        }
        result = findBond(reaction.getProducts(), refId);
        if (result.isPresent()) {
            return result;
        }

        return findBond(reaction.getAgents(), refId);
    }

    /**
     * The stream is lazy, so molecules after the first one that finds the id are never queried; an
     * empty list gives an empty Optional.
     */
    public static Optional<NOAMAtom> findAtom(List<NOAMMolecule> moleculeList, String refId) {
        return moleculeList.stream()
                .map(mol -> mol.findAtom(refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Performs the same lazy first-match scan as the atom overload, calling each molecule's
     * findBond instead.
     */
    public static Optional<NOAMBond> findBond(List<NOAMMolecule> moleculeList, String refId) {
        return moleculeList.stream()
                .map(mol -> mol.findBond(refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }
}
