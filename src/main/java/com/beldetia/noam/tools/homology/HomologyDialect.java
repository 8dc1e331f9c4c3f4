/*
 * Holds one dialect's table of Alternatives, filled once in the constructor from the subclass's
 * getRecords, and answers two lookups over it: a dialect name to its HomologyName, and a
 * HomologyName to its primary dialect name. Both scan the list in order and take the first match,
 * so an earlier record wins if names or homologies repeat; null input gives empty.
 */
package com.beldetia.noam.tools.homology;

import com.beldetia.noam.model.homology.HomologyName;

import java.util.List;
import java.util.Optional;

abstract class HomologyDialect {

    private final List<Alternatives> dictionary;

    @SuppressWarnings("java:S1699")
    HomologyDialect() {
        this.dictionary = getRecords();
    }

    protected abstract List<Alternatives> getRecords();

    public Optional<HomologyName> getHomology(String homologyInDialect) {
        if (homologyInDialect == null) {
            return Optional.empty();
        }
        return dictionary.stream()
                .filter(alias -> alias.contains(homologyInDialect))
                .findFirst()
                .map(Alternatives::getHomologyName);
    }

    public Optional<String> getHomologyInDialect(HomologyName homology) {
        if (homology == null) {
            return Optional.empty();
        }
        return dictionary.stream()
                .filter(alias -> alias.isOf(homology))
                .findFirst()
                .map(Alternatives::getPrimary);
    }
}
