/*
 * Builds a stream of every molecule a document holds, in a fixed order that decides which match a
 * first-match search returns. Each call to get or getStream builds a new stream, so one collector
 * can serve repeated lookups even though a stream is consumed once.
 */
package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;

import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Streams every molecule of a document: the document molecules, then the reactants, products and
 * agents of each reaction, then for each Markush structure its scaffold (or the molecules of a
 * reaction scaffold) followed by the alternatives of its R-definitions.
 */
public class MoleculeStreamCollector implements Supplier<Stream<Molecule>> {

    private final ChemicalDocument document;

    public MoleculeStreamCollector(ChemicalDocument document) {
        this.document = document;
    }

    public Stream<Molecule> getStream() {
        // Stream.of then flatMap chains the three sources in order: document molecules, then
        // reaction members, then Markush molecules.
        return Stream.of(
                        document.getMolecules().stream(),
                        document.getReactions().stream().flatMap(MoleculeStreamCollector::moleculesOf),
                        document.getMarkushStructures().stream().flatMap(MoleculeStreamCollector::moleculesOf))
                .flatMap(s -> s);
    }

    @Override
    public Stream<Molecule> get() {
        return getStream();
    }

    private static Stream<Molecule> moleculesOf(Reaction reaction) {
        return Stream.of(reaction.getReactants().stream(), reaction.getProducts().stream(), reaction.getAgents().stream())
                .flatMap(s -> s);
    }

    private static Stream<Molecule> moleculesOf(MarkushStructure markushStructure) {
        MarkushScaffold scaffold = markushStructure.getScaffold();
        Stream<Molecule> scaffoldMolecules;
        // A scaffold that is neither a molecule nor a reaction, null included, adds no scaffold
        // molecules, but its R-definition alternatives are still streamed.
        if (scaffold instanceof Molecule molecule) {
            scaffoldMolecules = Stream.of(molecule);
        } else if (scaffold instanceof Reaction reaction) {
            scaffoldMolecules = moleculesOf(reaction);
        } else {
            scaffoldMolecules = Stream.empty();
        }
        // Alternatives follow getRDefinitionNames order; two definitions with one and two
        // alternatives give the scaffold molecules, then 1 + 2 = 3 alternatives.
        Stream<Molecule> alternatives = markushStructure.getRDefinitionNames().stream()
                .map(markushStructure::getRDefinition)
                .flatMap(rDefinition -> rDefinition.getAlternatives().stream());
        return Stream.concat(scaffoldMolecules, alternatives);
    }
}
