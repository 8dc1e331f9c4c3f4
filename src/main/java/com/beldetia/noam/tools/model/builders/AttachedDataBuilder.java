package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.data.DataQueryOperator;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Builder of the <i>attached data</i> element of <i>document</i>.
 */
public final class AttachedDataBuilder implements Builder<AttachedData>, HavingName, HavingTarget {

    private static final Logger LOGGER = LoggerFactory.getLogger(AttachedDataBuilder.class);

    private static final ModelElementFinder MODEL_ELEMENT_FINDER = new ModelElementFinder();
    private final ChemicalDocument document;
    private final DataFactory dataFactory;

    /**
     * Targets are not counted by isUnused; they only matter once some other property has been set.
     */
    private List<String> targetRefIds = new ArrayList<>();
    /**
     * Targets handed in as elements; they come before the ones resolved from reference IDs.
     */
    private List<ModelElement> targetElementsSet = new ArrayList<>();
    private String name;
    private String value;
    private String unit;
    /**
     * NONE also serves as the "not set" marker checked in isUnused.
     */
    private DataQueryOperator queryOperator = DataQueryOperator.NONE;

    /**
     * Creates the attached data builder.
     *
     * @param document    the document where reference IDs are searched
     * @param dataFactory The factory component of the data object
     */
    public AttachedDataBuilder(final ChemicalDocument document, final DataFactory dataFactory) {
        this.document = document;
        this.dataFactory = dataFactory;
    }

    /**
     * Sets the name of data object.
     *
     * @param name value of 'name' attribute of data element
     */
    @Override
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets the text value of attached data.
     *
     * @param value text value of data
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Sets the unit of a data object.
     *
     * @param unit value of 'unit' attribute of data element
     */
    public void setUnit(final String unit) {
        this.unit = unit;
    }

    /**
     * Adds target model element reference ID to the list of target elements.
     *
     * @param targetRefId reference ID of target element
     */
    @Override
    public void addTargetRefId(String targetRefId) {
        this.targetRefIds.add(targetRefId);
    }

    /**
     * Sets the target model elements directly, replacing those set before.
     *
     * @param targetElements the target elements
     */
    public void setTargetElements(List<ModelElement> targetElements) {
        this.targetElementsSet = new ArrayList<>(targetElements);
    }

    /**
     * Sets the query operator; unknown values fall back to {@link DataQueryOperator#NONE}.
     *
     * @param stringQueryOperator any string
     */
    public void setQueryOperator(final String stringQueryOperator) {
        try {
            // valueOf needs the exact constant name; a null string raises NullPointerException,
            // which this catch does not handle.
            queryOperator = DataQueryOperator.valueOf(stringQueryOperator);
        } catch (IllegalArgumentException exception) {
            LOGGER.warn("Illegal 'queryOperator' was given {}, valid operators are {}",
                stringQueryOperator, DataQueryOperator.values());
            queryOperator = DataQueryOperator.NONE;
        }
    }

    /**
     * Checks if properties of attached data has been filled during building.
     *
     * @return true if no property was filled, false if at least one was modified
     */
    private boolean isUnused() {
        // Setting the operator explicitly to NONE still counts as unused.
        return (name == null && value == null && unit == null
            && queryOperator == DataQueryOperator.NONE);
    }

    /**
     * Returns constructed {@link AttachedData} object.
     */
    @Override
    public Optional<AttachedData> build() {
        // Nothing set means no data element; target IDs alone never produce one.
        if (isUnused()) {
            return Optional.empty();
        }
        List<ModelElement> targetElements = new ArrayList<>(targetElementsSet);

        // References that resolve to no atom, bond or group are dropped without logging.
        targetRefIds.stream()
            .map(this::findModelElement)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .forEach(targetElements::add);

        if (targetElements.isEmpty()) {
            // Thrown only when some property was set but no target resolved, including when no
            // target was added at all.
            throw new IllegalArgumentException(
                "No valid referenceIds were provided as targets."
            );
        }

        // Unit and operator are applied after creation; a null unit is passed through as is.
        AttachedData data = dataFactory.create(name, value, targetElements);
        data.setUnit(unit);
        data.setQueryOperator(queryOperator);

        return Optional.of(data);
    }

    /**
     * Returns the model element specified by the given reference ID.
     *
     * @param targetRefId the reference ID of the model element to find
     * @return an optional of the found model element
     */
    private Optional<? extends ModelElement> findModelElement(final String targetRefId) {
        // The list is rebuilt on each call; all three lookups go through the shared static finder.
        final List<BiFunction<ChemicalDocument, String, Optional<? extends ModelElement>>>
            finderFunctions = List.of(
            MODEL_ELEMENT_FINDER::findAtom,
            MODEL_ELEMENT_FINDER::findBond,
            MODEL_ELEMENT_FINDER::findGroup
        );

        // Atom, bond and group lookups are tried, and the result of one that matches is used; an
        // ID matching none gives empty.
        return finderFunctions.stream()
            .map(finderFuntion -> finderFuntion.apply(document, targetRefId))
            .flatMap(Optional::stream)
            .findAny();
    }
}
