package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.display.AtomNumberingAlgorithm;
import com.beldetia.noam.model.display.AtomNumberingVisibility;
import com.beldetia.noam.model.internal.DefaultAtomNumbering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Builder of <i>atom numbering</i> element of <i>document</i>.
 */
public final class AtomNumberingBuilder implements Builder<AtomNumbering> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AtomNumberingBuilder.class);
    private String algorithmString;
    private String visibilityString;
    /**
     * Starts empty rather than null, so getExcludeList yields an empty list unless
     * setExcludeStringList(null) is called.
     */
    private List<String> excludeStringList = new ArrayList<>();
    private final ChemicalDocument document;

    /**
     * AtomNumberingBuilder constructor.
     *
     * @param document the document where reference IDs are searched
     */
    public AtomNumberingBuilder(final ChemicalDocument document) {
        this.document = document;
    }

    /**
     * sets the algorithm of the atom numbering.
     *
     * @param algorithmString The algorithm
     */
    public void setAlgorithmString(final String algorithmString) {
        this.algorithmString = algorithmString;
    }

    /**
     * sets the visibility of the atom numbering.
     *
     * @param visibilityString The visibility
     */
    public void setVisibilityString(final String visibilityString) {
        this.visibilityString = visibilityString;
    }

    /**
     * Sets the list of atoms to exclude from numbering.
     *
     * @param excludeStringList The list of atom reference IDs
     */
    public void setExcludeStringList(final List<String> excludeStringList) {
        // Passing null makes getExcludeList return empty, so build applies no exclude list to the
        // numbering.
        this.excludeStringList = excludeStringList;
    }

    /**
     * Adds an atom reference ID to exclude from numbering.
     *
     * @param excluded The atom reference ID to exclude
     */
    public void addExcludedItem(final String excluded) {
        excludeStringList.add(excluded);
    }

    @Override
    public Optional<AtomNumbering> build() {
        // map produces an Optional of an Optional here; orElseGet unwraps it and takes the warning
        // branch only when the algorithm is missing or unrecognized.
        return getAlgorithm().map(algorithm -> {
            AtomNumbering atomNumbering = new DefaultAtomNumbering(algorithm);
            getVisibility().ifPresent(atomNumbering::setVisibility);
            getExcludeList().ifPresent(atomNumbering::setExclude);
            return Optional.of(atomNumbering);
        }).orElseGet(() -> {
            // Also logged when algorithmString is null, right after getAlgorithm has already
            // warned about it.
            LOGGER.warn("'{}' was not recognized as a valid algorithm, no atom numbering is being set",
                algorithmString);
            return Optional.empty();
        });
    }

    /**
     * We are ok not to have a supplied visibility string. At that case we will leave it on default
     * settings. Also we don't validate the visibility string, since it's an optional setting we
     * just use the default in case the visibility is not valid.
     *
     * @return AtomNumberingVisibility of the string if present, empty otherwise
     */
    Optional<AtomNumberingVisibility> getVisibility() {
        if (visibilityString == null) {
            return Optional.empty();
        }
        // Match is exact and case-sensitive on the enum name; an unknown name gives empty and the
        // numbering keeps its default visibility.
        return Arrays.stream(AtomNumberingVisibility.values())
            .filter(visibility -> visibility.name().equals(visibilityString)).findFirst();
    }

    /**
     * Returns the algorithm of the atom numbering.
     *
     * @return the algorithm of the atom numbering
     */
    Optional<AtomNumberingAlgorithm> getAlgorithm() {
        if (algorithmString == null) {
            LOGGER.warn("No atom numbering algorithm was set");
            return Optional.empty();
        }
        // Exact, case-sensitive match on the enum name; no match makes build return empty.
        return Arrays.stream(AtomNumberingAlgorithm.values())
            .filter(algorithm -> algorithm.name().equals(algorithmString)).findFirst();
    }

    /**
     * Returns the list of atoms to be excluded from atom numbering.
     *
     * @return the required exclude list
     */
    Optional<List<Atom>> getExcludeList() {
        if (excludeStringList == null) {
            LOGGER.info("No atom numbering exclude list was set");
            return Optional.empty();
        }
        // Collectors.toMap throws IllegalStateException if two atoms across the document's
        // molecules share a reference ID.
        final Map<String, Atom> allAtoms = document.getMolecules().stream()
            .flatMap(mols -> mols.getAtoms().stream())
            .collect(Collectors.toMap(Referenceable::getReferenceId, atom -> atom));
        // IDs with no matching atom are dropped silently, so the result may be shorter than the
        // input or empty.
        final List<Atom> excludeAtomList = excludeStringList.stream()
            .map(allAtoms::get)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        return Optional.of(excludeAtomList);
    }
}
