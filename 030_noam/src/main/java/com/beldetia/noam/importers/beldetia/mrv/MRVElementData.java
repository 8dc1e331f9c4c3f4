/*
 * Keeps an ordered list of property entries of one element kind while parsing, creating each entry
 * through the supplier. A parsed value goes either to the newest entry or, when split, one part
 * per entry by position, appending entries as needed. addElementsToMoleculeByData then asks each
 * entry to attach itself and hands back the entries that could not be attached.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVParser;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.RuleContext;

class MRVElementData<T extends ElementProperties> {
    private final List<T> elementProperties = new ArrayList<>();
    private Supplier<T> supplier;

    MRVElementData(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    void clear() {
        elementProperties.clear();
    }

    int size() {
        return elementProperties.size();
    }

    void addEntry() {
        elementProperties.add(supplier.get());
    }

    T getEntryAt(int i) {
        return elementProperties.get(i);
    }

    /**
     * Throws IndexOutOfBoundsException when no entry exists yet, so addEntry or an ordered set
     * must come first.
     */
    T getLastEntry() {
        return getEntryAt(size() - 1);
    }

    <U> void setDataForLastEntry(U data, BiConsumer<T, U> consumer) {
        consumer.accept(getLastEntry(), data);
    }

    void addScalarForLastEntry(String title, String value) { getLastEntry().addScalarValue(title, value); }

    /**
     * The value at index i goes to entry i. The loop runs in index order, so when i reaches the
     * list size, the appended entry lands exactly at i. Example: 2 entries and 3 values fill both
     * entries and append a third for the last value.
     */
    private <U> void setOrderedData(List<U> dataList, BiConsumer<T, U> consumer) {
        for (int i = 0; i < dataList.size(); i++) {
            try {
                if (elementProperties.get(i) == null) {
                    addEntry();
                }
            } catch (IndexOutOfBoundsException e) {
                addEntry();
            }
            consumer.accept(elementProperties.get(i), dataList.get(i));
        }
    }

    void setDataForLastEntryOrSetOrderedData(MRVParser.ValueContext valueContext, BiConsumer<T, String> consumer, boolean split) {
        setDataForLastEntryOrSetOrderedData(valueContext, consumer, s -> s, split);
    }

    <U> void setDataForLastEntryOrSetOrderedData(MRVParser.ValueContext valueContext, BiConsumer<T, U> consumer, Function<String, U> mapper, boolean split) {
        // When split, each value-body part's text is mapped separately and spread over entries.
        // Otherwise the whole body text becomes one value for the newest entry.
        if (split) {
            setOrderedData(
                valueContext
                    .valueBody()
                    .valueBodyPart()
                    .stream()
                    .map(RuleContext::getText)
                    .map(mapper)
                    .collect(Collectors.toList()),
                consumer
            );
        } else {
            setDataForLastEntry(mapper.apply(valueContext.valueBody().getText()), consumer);
        }
    }

    /**
     * The returned list keeps the failed entries in their original order; an empty list means
     * every entry reported success.
     */
    List<T> addElementsToMoleculeByData(ChemicalDocument document, Molecule molecule, ComponentFactory componentFactory, Map<String, String[]> multicenterAtomRefs) {
        final List<T> result = new LinkedList<>();
        for (final T prop : elementProperties) {
            if (!prop.addElementToMoleculeByData(document, molecule, componentFactory, multicenterAtomRefs)) {
                result.add(prop);
            }
        }
        return result;
    }
}
