/*
 * Collects one name and value pair and, on build, appends it to the parent builder that holds
 * extra properties. The Void result is always empty because the side effect is the whole job.
 */
package com.beldetia.noam.tools.model.builders;

import java.util.Optional;

public final class ExtraPropertyBuilder implements Builder<Void>, HavingName, HavingRefId {

    private String name;
    private String value;
    private HavingExtraProperties parent;

    public ExtraPropertyBuilder(HavingExtraProperties parent) {
        if (parent == null) {
            throw new IllegalArgumentException(
                    "ExtraPropertyBuilder has to have a valid builder that can have extra properties.");
        }
        this.parent = parent;
    }

    public HavingExtraProperties getParent() {
        return parent;
    }

    /**
     * This builder does not use ids, so the value is discarded.
     */
    @Override
    public void setRefId(String refId) {
    }

    @Override
    public String getRefId() {
        return "";
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Optional<Void> build() {
        // A pair missing its name or its value is dropped without error.
        if (name != null && value != null) {
            parent.appendExtraValue(name, value);
        }

        return Optional.empty();
    }
}
