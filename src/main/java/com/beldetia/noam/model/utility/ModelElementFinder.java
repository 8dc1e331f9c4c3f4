/*
 * Looks up atoms, bonds, groups and reactions by reference id across a chemical document and
 * returns the first match as an Optional, or empty when nothing matches. Each document-level
 * finder walks the same order: top-level molecules, then reactions (reactants, products, agents),
 * then Markush structures (scaffold first, then each R definition's alternatives). Overloads
 * taking narrower containers do one layer of that walk and delegate inward, ending at per-molecule
 * lookups. The class holds no mutable state, so one instance can serve any number of lookups.
 */
package com.beldetia.noam.model.utility;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModelElementFinder {

    /**
     * Message for the exception raised when a Markush scaffold is neither a Molecule nor a
     * Reaction, shared by the atom, bond and group scaffold lookups.
     */
    private static final String ILLEGAL_SCAFFOLD_MESSAGE = "Scaffold is not molecule nor reaction.";

    /**
     * Returns the first hit in search order, so if an id were reused, a plain molecule wins over a
     * reaction and a reaction over a Markush structure.
     */
    public Optional<Atom> findAtom(ChemicalDocument document, String refId) {
        Optional<Atom> result = findAtom(document.getMolecules(), refId);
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
     * Same three-stage order as findAtom; later stages run only when earlier ones return empty.
     */
    public Optional<Bond> findBond(ChemicalDocument document, String refId) {
        Optional<Bond> result = findBond(document.getMolecules(), refId);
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
     * Group lookup differs from atom and bond lookup in that each molecule is searched through
     * findGroup(Molecule, ...), which descends into nested groups instead of asking the molecule
     * directly.
     */
    public Optional<Group> findGroup(ChemicalDocument document, String refId) {
        Optional<Group> result = findGroup(document.getMolecules(), refId);
        if (result.isPresent()) {
            return result;
        }

        result = findGroupInReactions(document.getReactions(), refId);
        if (result.isPresent()) {
            return result;
        }

        return findGroupInMarkush(document.getMarkushStructures(), refId);
    }

    public Optional<Reaction> findReaction(ChemicalDocument document, String refId) {
        // A null id returns empty at once, so the equals calls below and in
        // findReaction(MarkushStructure, ...) never run with a null receiver on this path.
        if (null == refId) {
            return Optional.empty();
        }
        for (Reaction reaction : document.getReactions()) {
            if (refId.equals(reaction.getReferenceId())) {
                return Optional.of(reaction);
            }
        }

        // Only Markush scaffolds are checked here; reactions inside reaction components are not
        // matched.
        return findReaction(document.getMarkushStructures(), refId);
    }

    /**
     * Structures are tried in list order and the loop stops at the first structure that yields an
     * atom.
     */
    public Optional<Atom> findAtomInMarkush(List<MarkushStructure> markushStructures, String refId) {
        for (MarkushStructure markush : markushStructures) {
            Optional<Atom> result = findAtom(markush, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    public Optional<Bond> findBondInMarkush(List<MarkushStructure> markushStructures, String refId) {
        for (MarkushStructure markush : markushStructures) {
            Optional<Bond> result = findBond(markush, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    public Optional<Group> findGroupInMarkush(List<MarkushStructure> markushStructures, String refId) {
        for (MarkushStructure markush : markushStructures) {
            Optional<Group> result = findGroup(markush, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /**
     * Takes any Collection, so the order in which structures are tried follows that collection's
     * iteration order.
     */
    public Optional<Reaction> findReaction(Collection<MarkushStructure> markushStructures, String refId) {
        for (MarkushStructure markushStructure : markushStructures) {
            Optional<Reaction> result = findReaction(markushStructure, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /**
     * The scaffold is searched before the R definitions, so an atom present in both is taken from
     * the scaffold.
     */
    public Optional<Atom> findAtom(MarkushStructure markush, String refId) {
        MarkushScaffold scaffold = markush.getScaffold();
        Optional<Atom> result;
        if (scaffold instanceof Molecule) {
            result = ((Molecule) scaffold).findAtom(refId);
        } else if (scaffold instanceof Reaction) {
            result = findAtom((Reaction) scaffold, refId);
        } else {
            // Any other scaffold type fails loudly instead of returning empty, so a new
            // MarkushScaffold implementation must be handled here and in the bond and group
            // versions.
            throw new CodeShouldBeUnreachableException(ILLEGAL_SCAFFOLD_MESSAGE);
        }
        if (result.isPresent()) {
            return result;
        }
        // Each R definition is resolved by name and its alternatives are searched in turn; because
        // the stream is lazy, findFirst stops resolving definitions once one yields an atom.
        return markush.getRDefinitionNames().stream()
                .map(markush::getRDefinition)
                .map(rDefinition -> findAtom(rDefinition.getAlternatives(), refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Mirrors findAtom(MarkushStructure, ...): scaffold first, then R definition alternatives in
     * name order.
     */
    public Optional<Bond> findBond(MarkushStructure markush, String refId) {
        MarkushScaffold scaffold = markush.getScaffold();
        Optional<Bond> result;
        if (scaffold instanceof Molecule) {
            result = ((Molecule) scaffold).findBond(refId);
        } else if (scaffold instanceof Reaction) {
            result = findBond((Reaction) scaffold, refId);
        } else {
            throw new CodeShouldBeUnreachableException(ILLEGAL_SCAFFOLD_MESSAGE);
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
     * A Molecule scaffold goes through findGroup(Molecule, ...) so nested groups in the scaffold
     * are found too.
     */
    public Optional<Group> findGroup(MarkushStructure markush, String refId) {
        MarkushScaffold scaffold = markush.getScaffold();
        Optional<Group> result;
        if (scaffold instanceof Molecule) {
            result = findGroup((Molecule) scaffold, refId);
        } else if (scaffold instanceof Reaction) {
            result = findGroup((Reaction) scaffold, refId);
        } else {
            throw new CodeShouldBeUnreachableException(ILLEGAL_SCAFFOLD_MESSAGE);
        }
        if (result.isPresent()) {
            return result;
        }
        return markush.getRDefinitionNames().stream()
                .map(markush::getRDefinition)
                .map(rDefinition -> findGroup(rDefinition.getAlternatives(), refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Matches only when the scaffold itself is a Reaction with this id; a Molecule scaffold always
     * gives empty. Unlike findReaction(ChemicalDocument, ...), a null refId is not checked here
     * and reaches equals.
     */
    public Optional<Reaction> findReaction(MarkushStructure markushStructure, String refId) {
        MarkushScaffold scaffold = markushStructure.getScaffold();
        if (scaffold instanceof Reaction) {
            if (refId.equals(scaffold.getReferenceId())) {
                return Optional.of((Reaction) scaffold);
            }
        }

        return Optional.empty();
    }

    /**
     * Reactions are tried in list order; within each, the search goes reactants, then products,
     * then agents.
     */
    public Optional<Atom> findAtomInReactions(List<Reaction> reactionList, String refId) {
        for (Reaction reaction : reactionList) {
            Optional<Atom> result = findAtom(reaction, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    public Optional<Bond> findBondInReactions(List<Reaction> reactionList, String refId) {
        for (Reaction reaction : reactionList) {
            Optional<Bond> result = findBond(reaction, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    public Optional<Group> findGroupInReactions(List<Reaction> reactionList, String refId) {
        for (Reaction reaction : reactionList) {
            Optional<Group> result = findGroup(reaction, refId);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /**
     * For example, if an id matched both a reactant and a product atom, the reactant atom is
     * returned because the product list is never searched.
     */
    public Optional<Atom> findAtom(Reaction reaction, String refId) {
        Optional<Atom> result = findAtom(reaction.getReactants(), refId);
        if (result.isPresent()) {
            return result;
        }
        result = findAtom(reaction.getProducts(), refId);
        if (result.isPresent()) {
            return result;
        }
        return findAtom(reaction.getAgents(), refId);
    }

    public Optional<Bond> findBond(Reaction reaction, String refId) {
        Optional<Bond> result = findBond(reaction.getReactants(), refId);
        if (result.isPresent()) {
            return result;
        }
        result = findBond(reaction.getProducts(), refId);
        if (result.isPresent()) {
            return result;
        }
        return findBond(reaction.getAgents(), refId);
    }

    public Optional<Group> findGroup(Reaction reaction, String refId) {
        Optional<Group> result = findGroup(reaction.getReactants(), refId);
        if (result.isPresent()) {
            return result;
        }
        result = findGroup(reaction.getProducts(), refId);
        if (result.isPresent()) {
            return result;
        }
        return findGroup(reaction.getAgents(), refId);
    }

    /**
     * Asks each molecule for the atom and keeps the first non-empty result; an empty list gives
     * empty.
     */
    public Optional<Atom> findAtom(List<Molecule> moleculeList, String refId) {
        return moleculeList.stream()
                .map(mol -> mol.findAtom(refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    public Optional<Bond> findBond(List<Molecule> moleculeList, String refId) {
        return moleculeList.stream()
                .map(mol -> mol.findBond(refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Routes each molecule through findGroup(Molecule, ...) rather than a molecule method, so
     * nested groups are included.
     */
    public Optional<Group> findGroup(List<Molecule> moleculeList, String refId) {
        return moleculeList.stream()
                .map(mol -> findGroup(mol, refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /**
     * Walks group references in the order getAvailableGroupReferences gives them and resolves each
     * through the molecule's group map.
     */
    public Optional<Group> findGroup(Molecule molecule, String refId) {
        Map<String, Group> groupsDirectlyInMolecule = molecule.getGroups();
        for (String groupRef : molecule.getAvailableGroupReferences()) {
            Group actualGroup = groupsDirectlyInMolecule.get(groupRef);
            // References with no entry in the map are skipped rather than treated as an error.
            if (null != actualGroup) {
                // equals is called on the group's id, so a null refId compares false here instead
                // of throwing.
                if (actualGroup.getReferenceId().equals(refId)) {
                    return Optional.of(actualGroup);
                }
                // descend into groups nested inside this group
                Optional<Group> optionalSubGroup = findGroup(actualGroup, refId);
                // A nested match is returned before the next top-level reference is tried, making
                // the search depth-first.
                if (optionalSubGroup.isPresent()) {
                    return optionalSubGroup;
                }
            }
        }

        return Optional.empty();
    }
}
