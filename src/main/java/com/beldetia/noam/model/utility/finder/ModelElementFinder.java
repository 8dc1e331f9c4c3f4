package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;

import java.util.Optional;

/**
 * Finds model element by reference id.
 */
public class ModelElementFinder {


    /**
     * Find {@link Atom} in {@link ChemicalDocument}. The search is performed for: {@link Molecule} combined
     * into the {@link ChemicalDocument} (including as part of {@link Reaction}), and {@link MarkushStructure} scaffolds
     * and their R definitions. If there are multiple Molecules containing Atom with the same reference id, only first
     * will be returned.
     *
     * @param referenceId {@code String} - identifies atom
     * @param document    {@code ChemicalDocument} - a chemical document, which may contain molecules
     * @return Found {@link Atom} or {@code Optional.empty()} if unmatched
     */
    public Optional<Atom> findAtom(ChemicalDocument document, String referenceId) {
        // Molecules are visited in this order: document molecules, then the reactants, products
        // and agents of document reactions, then each Markush scaffold followed by its
        // R-definition alternatives. The first match wins.
        return new ElementFinderInStream<>(
                new MoleculeStreamCollector(document),
                new MoleculeAtomFinder()
        ).find(referenceId);
    }

    /**
     * This method is for finding a {@link Bond} instance by its reference id from a {@code ChemicalDocument}.
     * The search is performed for: {@link Molecule} combined into the {@link ChemicalDocument} (including as part of {@link Reaction}),
     * and {@link MarkushStructure} scaffolds and their R definitions.
     *
     * @param referenceId {@code String} - identifies bond
     * @param document    {@code ChemicalDocument} - a chemical document, which may contain molecules
     * @return Found {@link Bond} or {@code Optional.empty()} if unmatched
     */
    public Optional<Bond> findBond(ChemicalDocument document, String referenceId) {
        // A Markush scaffold that is neither a molecule nor a reaction throws while the stream is
        // walked, but only if no earlier molecule matched.
        return new ElementFinderInStream<>(
                new MoleculeStreamCollector(document),
                new MoleculeBondFinder()
        ).find(referenceId);
    }

    /**
     * Finds a {@link Bond} or a {@link PositionVariationBond} or a {@link ComplexCoordinateBond}
     * instance by its reference id from a {@link ChemicalDocument}.
     *
     * @param referenceId {@code String} - identifies bond
     * @param document    {@code ChemicalDocument} - a chemical document, which may contain molecules
     * @return Found {@link Bond} or {@link PositionVariationBond} or {@link ComplexCoordinateBond} or {@code Optional.empty()} if unmatched
     */
    public Optional<BondLike> findBondLike(ChemicalDocument document, String referenceId) {
        // Inside each molecule a Bond is checked first, then a ComplexCoordinateBond, then a
        // PositionVariationBond, before the search moves to the next molecule.
        return new ElementFinderInStream<>(
                new MoleculeStreamCollector(document),
                new MoleculeBondLikeFinder()
        ).find(referenceId);
    }

    /**
     * Find {@link Group} in {@code ChemicalDocument}. The search is performed for: {@link Molecule} combined
     * into the {@link ChemicalDocument} (including as part of {@link Reaction}), and {@link MarkushStructure} scaffolds
     * and their R definitions. If there are multiple Molecules with Group with the same reference id, only first
     * will be returned.
     *
     * @param referenceId {@code String} - identifies group
     * @param document    {@code ChemicalDocument} - a chemical document, which may contain molecules
     * @return Found {@link Group} or {@code Optional.empty()} if unmatched
     */
    public Optional<Group> findGroup(ChemicalDocument document, String referenceId) {
        // Groups are matched by exact, case-sensitive id, and nested groups are searched depth
        // first within each molecule.
        return new ElementFinderInStream<>(
                new MoleculeStreamCollector(document),
                new MoleculeGroupFinder()
        ).find(referenceId);
    }

    /**
     * This method is for finding Molecule instance by reference Id from ChemicalDocument.
     * The search is performed for: {@link Molecule} combined into the {@link ChemicalDocument}
     * (including as part of {@link Reaction}), and {@link MarkushStructure} scaffolds and their R definitions.
     *
     * @param referenceId {@code String} - identifies molecule
     * @param document    {@code ChemicalDocument} - a chemical document, which may contain molecules
     * @return Found {@link Molecule} or {@code Optional.empty()} if unmatched
     */
    public Optional<Molecule> findMolecule(ChemicalDocument document, String referenceId) {
        // Only the streamed molecules themselves are compared, ignoring case, so groups held
        // inside a molecule are not matched here.
        return new ElementFinderInStream<>(
                new MoleculeStreamCollector(document),
                new MoleculeMoleculeFinder()
        ).find(referenceId);
    }

    /**
     * This method is for finding Reaction instance by reference Id from ChemicalDocument, from:
     * all in the ChemicalDocument directly and scaffold reactions of Markush structures.
     *
     * @param referenceId {@code String} - identifies reaction
     * @param document    {@code ChemicalDocument} - a chemical document, which may contain reactions
     * @return Found {@link Reaction} or {@code Optional.empty()} if unmatched
     */
    public Optional<Reaction> findReaction(ChemicalDocument document, String referenceId) {
        // Only document reactions and reaction scaffolds of Markush structures are searched, and
        // reactions in R definitions are not. Ids are compared ignoring case.
        return new ElementFinderInStream<>(
                new ReactionStreamCollector(document),
                new ReactionReactionFinder()
        ).find(referenceId);
    }
}
