/*
 * Base builder for referenceable elements that holds a reference id, configurators, the shared
 * BuilderContext and a map of extra properties. Extra properties can arrive as one key/value call
 * or as separate key and value calls that are paired once both are present. build() fixes the
 * sequence validate, preBuild, doBuild. Subclasses copy the collected properties onto the
 * document's extra properties of the built element with appendExtraProperties. The single-build
 * check in validate only works if doBuild assigns result.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

@SuppressWarnings("java:S119")
public abstract class AbstractReferenceableBuilder<T extends Referenceable> implements ReferenceableBuilder<T> {

    protected String refId;
    protected final List<Configurator<? super T>> configurators = new ArrayList<>();
    protected BuilderContext builderContext;
    protected Map<String, String> extraProperties = new HashMap<>();
    // Pending key and value; the property is added as soon as both are available
    private String extraPropertyKey;
    private String extraPropertyValue;
    protected T result;

    protected AbstractReferenceableBuilder(BuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    @Override
    public String getReferenceId() {
        return refId;
    }

    @Override
    public void setReferenceId(String refId) {
        this.refId = refId;
    }

    public void addConfigurator(Configurator<? super T> configurator) {
        configurators.add(configurator);
    }

    public List<Configurator<? super T>> getConfigurators() {
        // Returns a new list, so callers changing it do not affect the registered configurators.
        return new ArrayList<>(configurators);
    }

    public Optional<Configurator<? super T>> getConfigurator(Class<Configurator<? super T>> clz) {
        // Picks the first configurator, in registration order, whose runtime class is clz or a
        // subclass of it; empty if none matches.
        return configurators.stream().filter(c -> clz.isAssignableFrom(c.getClass())).findFirst();
    }

    /**
     * Adds an extra property to be attached to the built element.
     *
     * @param key  the key of the property
     * @param value the value of the property
     */
    @Override
    public void addExtraProperty(String key, String value) {
        // A repeated key replaces the earlier value.
        extraProperties.put(key, value);
    }

    @Override
    public String getLastExtraPropertyKey() {
        return extraPropertyKey;
    }

    @Override
    public final void appendExtraPropertyKey(String key) {
        // Key and value may arrive in either order; a second key before any value replaces the
        // pending key.
        this.extraPropertyKey = key;
        applyExtraValue();
    }

    @Override
    public final void appendExtraPropertyValue(String value) {
        this.extraPropertyValue = value;
        // Example: value "a" then key "k" adds k=a when the key arrives, and both pending fields
        // are reset.
        applyExtraValue();
    }

    private void applyExtraValue() {
        if (extraPropertyKey != null && extraPropertyValue != null) {
            addExtraProperty(extraPropertyKey, extraPropertyValue);
            // Clearing both fields makes getLastExtraPropertyKey return null after a completed
            // pair.
            extraPropertyKey = null;
            extraPropertyValue = null;
        }
    }

    protected void appendExtraProperties(Referenceable target) {
        // Every collected property is added to the extra properties the document keeps for target,
        // in HashMap iteration order.
        ExtraProperties properties = builderContext.getDocument().getExtraProperties(target);
        for (Map.Entry<String, String> property : extraProperties.entrySet()) {
            properties.add(property.getKey(), property.getValue());
        }
    }

    protected void validate() {
        // A non-null result means doBuild already ran, so a second build() fails here.
        if (result != null) {
            throw new IllegalStateException("Element has been already built.");
        }

        // Ids made only of whitespace, such as "  ", are rejected like null.
        if (refId == null || refId.isBlank()) {
            throw new IllegalStateException("Undefined referenceId.");
        }
    }

    // Hook invoked before doBuild; does nothing by default.
    protected void preBuild() {
    }

    // Implemented by the derived class, which builds the result.
    abstract T doBuild();

    // Fixed build order: validate, preBuild, doBuild.
    @Override
    public final T build() {
        validate();
        preBuild();
        return doBuild();
    }

}
