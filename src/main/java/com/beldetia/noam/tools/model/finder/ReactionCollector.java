package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Reaction;

import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Streams the reactions of a document: the document reactions first, then the reaction scaffolds
 * of its Markush structures.
 */
class ReactionCollector implements Supplier<Stream<Reaction>> {

    private final ChemicalDocument document;

    ReactionCollector(ChemicalDocument document) {
        this.document = document;
    }

    @Override
    public Stream<Reaction> get() {
        Stream<Reaction> scaffolds = document.getMarkushStructures().stream()
                .map(MarkushStructure::getScaffold)
                .filter(Reaction.class::isInstance)
                .map(Reaction.class::cast);
        return Stream.concat(document.getReactions().stream(), scaffolds);
    }
}
