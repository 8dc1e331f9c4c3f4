package com.beldetia.noam.tools.model.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builds a list of strings, such as reference ids or font styles, in the order they are added.
 */
public final class StringListBuilder implements Builder<List<String>> {

    private final List<String> items = new ArrayList<>();

    public void addItem(String item) {
        items.add(item);
    }

    /**
     * @return the items, or an empty {@link Optional} if no item was added.
     */
    @Override
    public Optional<List<String>> build() {
        return items.isEmpty() ? Optional.empty() : Optional.of(items);
    }

}
