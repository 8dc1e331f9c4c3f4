/*
 * Builds the ordered stream of reactions that the reaction finder searches. The document's own
 * reactions come first, then each Markush structure whose scaffold is a reaction. R definitions
 * are not visited.
 */
package com.beldetia.noam.model.utility.finder;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Reaction;

import java.util.List;
import java.util.stream.Stream;

class ReactionStreamCollector implements StreamCollector<Reaction> {

    private final ChemicalDocument document;

    public ReactionStreamCollector(ChemicalDocument document) {
        this.document = document;
    }

    @Override
    public Stream<Reaction> getStream() {
        Stream<Reaction> documentReactions = document.getReactions().stream();
        Stream<Reaction> markushStructuresReactions = getMarkushStructuresReactions(document.getMarkushStructures());

        // Document reactions come first, so one of them wins over a scaffold reaction that has the
        // same id.
        return Stream.concat(documentReactions, markushStructuresReactions);
    }

    private Stream<Reaction> getMarkushStructuresReactions(List<MarkushStructure> markushStructures) {
        return markushStructures.stream()
                .map(this::getMarkushStructureReactions)
                .flatMap(Stream::sequential);
    }

    private Stream<Reaction> getMarkushStructureReactions(MarkushStructure markushStructure) {
        Stream<Reaction> result = Stream.empty();
        MarkushScaffold scaffold = markushStructure.getScaffold();

        // A molecule scaffold, or any other kind, gives an empty stream instead of an error, so
        // that structure is just skipped.
        if (scaffold instanceof Reaction reaction) {
            result = Stream.of(reaction);
        }

        return result;
    }
}
