package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.List;
import java.util.Optional;

/**
 * Utility class for chemical document model instances.
 *
 */
public class DocumentUtils {

    private DocumentUtils() {
    }

    /**
     * Finds and returns the first atom with given refId in the given document.
     *
     * @param document
     * @param refId    Reference id of the atom in the document.
     * @return Atom with the reference id or empty optional if no such atom is under chemical
     * structures of the document.
     */
    public static Optional<NOAMAtom> findFirstAtomByRefId(NOAMChemicalDocument document, String refId) {
        // Molecules are searched first, then reactions, then Markush structures. The first match
        // wins, so an atom with the same refId in a later group is never returned.
        Optional<NOAMAtom> result = findFirstAtomByRefId(document.getMolecules(), refId);

        if (result.isPresent()) {
            return result;
        }

        result = findFirstAtomByRefIdInReactions(document.getReactions(), refId);
        if (result.isPresent()) {
            return result;
        }

        return findFirstAtomByRefIdInMarkushStructures(document.getMarkushStructures(), refId);
    }


    /**
     * Finds and returns the first atom with given refId in the given list of markush structures.
     *
     * @param markushStructures
     * @param refId             Reference id of the atom in the document.
     * @return Atom with the reference id or empty optional if no such atom found in the markush
     * structures.
     */
    public static Optional<NOAMAtom> findFirstAtomByRefIdInMarkushStructures(List<NOAMMarkushStructure> markushStructures, String refId) {
        // Structures are searched in list order. An empty list yields an empty Optional.
        for (NOAMMarkushStructure markush : markushStructures) {
            Optional<NOAMAtom> result = findFirstAtomByRefId(markush, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /**
     * Finds and returns the first atom with given refId in the given markush structure.
     *
     * @param markush
     * @param refId
     * @return Atom with the reference id or empty optional if no such atom found in the markush
     * structure.
     */
    public static Optional<NOAMAtom> findFirstAtomByRefId(NOAMMarkushStructure markush, String refId) {
        Optional<NOAMAtom> result;
        NOAMMarkushScaffold scaffold = markush.getScaffold();
        // Only molecule and reaction scaffolds are handled. Any other scaffold type throws before
        // the R-definitions are searched.
        if (scaffold instanceof NOAMMolecule) {
            result = ((NOAMMolecule) scaffold).findAtom(refId);
        } else if (scaffold instanceof NOAMReaction) {
            result = findFirstAtomByRefId((NOAMReaction) scaffold, refId);
        } else {
            throw new CodeShouldBeUnreachableException("Scaffold is not molecule nor reaction.");
        }

        if (result.isPresent()) {
            return result;
        }

        // The scaffold is always searched before any R-definition. R-definitions are then tried in
        // the order of their names, and the lazy stream stops at the first alternative list
        // holding the atom.
        return markush.getRDefinitionNames().stream()
                .map(markush::getRDefinition)
                .map(rDefinition -> findFirstAtomByRefId(rDefinition.getAlternatives(), refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Finds and returns the first atom with given reference id in the given list of reactions.
     *
     * @param reactionList
     * @param refId
     * @return Atom with the reference id or empty optional if no such atom found in the list of
     * reactions.
     */
    public static Optional<NOAMAtom> findFirstAtomByRefIdInReactions(List<NOAMReaction> reactionList, String refId) {
        for (NOAMReaction reaction : reactionList) {
            Optional<NOAMAtom> result = findFirstAtomByRefId(reaction, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /**
     * Finds and returns the first atom with given reference id in the given reaction.
     *
     * @param reaction
     * @param refId
     * @return Atom with the reference id or empty optional if no such atom found in the reaction.
     */
    public static Optional<NOAMAtom> findFirstAtomByRefId(NOAMReaction reaction, String refId) {
        // Reactants come before products, and products before agents. The first match wins.
        Optional<NOAMAtom> result = findFirstAtomByRefId(reaction.getReactants(), refId);
        if (result.isPresent()) {
            return result;
        }

        result = findFirstAtomByRefId(reaction.getProducts(), refId);
        if (result.isPresent()) {
            return result;
        }

        return findFirstAtomByRefId(reaction.getAgents(), refId);
    }

    /**
     * Molecules are searched in list order, and findFirst stops at the first molecule containing
     * the atom.
     */
    public static Optional<NOAMAtom> findFirstAtomByRefId(List<NOAMMolecule> moleculeList, String refId) {
        return moleculeList.stream()
                .map(mol -> mol.findAtom(refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

}
