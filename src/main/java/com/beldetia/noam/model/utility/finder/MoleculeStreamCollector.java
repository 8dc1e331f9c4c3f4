/*
 * Builds the ordered stream of molecules in a chemical document that the finders search.
 * Standalone molecules come first, then the reactants, products and agents of each reaction. Last
 * come each Markush structure's scaffold molecules, followed by the alternatives of its R
 * definitions. The streams are joined lazily, so a search that stops early never visits the later
 * parts.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import java.util.List;
import java.util.stream.Stream;

class MoleculeStreamCollector implements StreamCollector<Molecule> {

    private static final String ILLEGAL_SCAFFOLD_MESSAGE = "Scaffold is not molecule nor reaction.";

    private final ChemicalDocument document;

    public MoleculeStreamCollector(ChemicalDocument document) {
        this.document = document;
    }

    @Override
    public Stream<Molecule> getStream() {
        Stream<Molecule> documentMolecules = document.getMolecules().stream();
        Stream<Molecule> reactionsMolecules = getReactionsMolecules(document.getReactions());
        Stream<Molecule> markushStructuresMolecules = getMarkushStructuresMolecules(document.getMarkushStructures());

        return Stream.concat(Stream.concat(documentMolecules, reactionsMolecules), markushStructuresMolecules);
    }

    private Stream<Molecule> getReactionsMolecules(List<Reaction> reactions) {
        // flatMap(Stream::sequential) merges the per-reaction streams into one and keeps the
        // reactions in order.
        return reactions.stream().map(this::getReactionMolecules).flatMap(Stream::sequential);
    }

    private Stream<Molecule> getReactionMolecules(Reaction reaction) {
        Stream<Molecule> reactants = reaction.getReactants().stream();
        Stream<Molecule> productStream = reaction.getProducts().stream();
        Stream<Molecule> agentStream = reaction.getAgents().stream();

        return Stream.concat(Stream.concat(reactants, productStream), agentStream);
    }

    private Stream<Molecule> getMarkushStructuresMolecules(List<MarkushStructure> markushStructures) {
        return markushStructures.stream()
                .map(this::getMarkushStructureMolecules)
                .flatMap(Stream::sequential);
    }

    private Stream<Molecule> getMarkushStructureMolecules(MarkushStructure markushStructure) {
        Stream<Molecule> result;
        MarkushScaffold scaffold = markushStructure.getScaffold();

        // A reaction scaffold adds its reactants, products and agents, the same as a reaction held
        // directly in the document.
        if (scaffold instanceof Molecule molecule) {
            result = Stream.of(molecule);
        } else if (scaffold instanceof Reaction reaction) {
            result = getReactionMolecules(reaction);
        } else {
            // This runs lazily inside the stream, so the exception is thrown only when a search
            // reaches this Markush structure without an earlier match.
            throw new CodeShouldBeUnreachableException(ILLEGAL_SCAFFOLD_MESSAGE);
        }

        // R definitions are visited in the order of their names, and each one adds all of its
        // alternatives after the scaffold molecules.
        Stream<Molecule> rDefinitionMolecules = markushStructure.getRDefinitionNames().stream()
                .map(markushStructure::getRDefinition)
                .map(rDefinition -> rDefinition.getAlternatives().stream())
                .flatMap(Stream::sequential);

        return Stream.concat(result, rDefinitionMolecules);
    }
}
