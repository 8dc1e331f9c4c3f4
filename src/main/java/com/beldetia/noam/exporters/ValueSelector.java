package com.beldetia.noam.exporters;

import java.util.Optional;

/**
 * Helper class for exporters.
 * Encapsulates the logic which value of a document property have to be persisted.
 */
public class ValueSelector {

    private final boolean useDefault;
    /**
     * 10e-6 equals 1e-5, a relative tolerance, not an absolute one.
     */
    private static final Double ALLOWED_REL_DELTA = 10e-6;

    public ValueSelector(boolean useDefault) {
        this.useDefault = useDefault;
    }

    /**
     * Helper for exporters.
     * Returns value of a completd document property. If the useDefault field is set to true returns it anyway.
     *
     * @param value A document property value.
     * @param defaultValue The default property value.
     * @param <T> The property's type.
     * @return Optional of the selected property.
     */
    public <T> Optional<T> select(T value, T defaultValue) {
        // With no default there is nothing to compare against, so the value is returned as is.
        if (defaultValue == null) {
            return value == null ? Optional.empty() : Optional.of(value);
        }
        if (defaultValue.equals(value)) {
            // Equal to the default: kept only when defaults are exported.
            return useDefault ? Optional.of(defaultValue) : Optional.empty();
        }
        return Optional.ofNullable(value);
    }

    /**
     * Helper for exporters.
     * Returns value of a Double property.
     *
     * @param value Property value.
     * @param defaultValue The default property value.
     * @return Optional of the selected property.
     */
    public Optional<Double> select(Double value, Double defaultValue) {
        // A null value is dropped even when useDefault is true.
        if(value == null) {
            return Optional.empty();
        }
        if(defaultValue == null) {
            return Optional.of(value);
        }

        // Example: value 1.0, default 1.000005 gives 5e-6 / 1.0 = 5e-6, which is not above 1e-5,
        // so it counts as the default.
        boolean differsFromDefault = Math.abs(value - defaultValue) / Math.abs(value) > ALLOWED_REL_DELTA;
        return !useDefault && !differsFromDefault ? Optional.empty() : Optional.of(value);
    }

}
