/*
 * Base of the builders that create one referenceable model element under a reference id. build
 * runs a fixed order: validate rejects a second build (result already set) or a missing or blank
 * reference id, preBuild lets a subclass prepare, and doBuild creates the element. Configurators
 * and extra properties are collected before the build. Extra properties can arrive as separate key
 * and value calls, which are paired here; appendExtraProperties then writes them to the document's
 * extra properties against the built element.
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

public abstract class AbstractReferenceableBuilder<T extends Referenceable>
        implements ReferenceableBuilder<T> {

    protected String refId;

    protected final List<Configurator<? super T>> configurators = new ArrayList<>();

    protected BuilderContext builderContext;

    protected Map<String, String> extraProperties = new HashMap<>();

    private String extraPropertyKey;

    private String extraPropertyValue;

    /**
     * Stays null until a subclass's doBuild sets it; validate relies on it to refuse a second
     * build.
     */
    protected T result;


    protected AbstractReferenceableBuilder(BuilderContext bc) {
        this.builderContext = bc;
    }

    @Override
    public String getReferenceId() {
        return refId;
    }

    @Override
    public void setReferenceId(String nextModelElementId) {
        this.refId = nextModelElementId;
    }

    public void addConfigurator(Configurator<? super T> configurator){
        this.configurators.add(configurator);
    }

    /**
     * Returns a copy of the internal configurator list
     */
    public List<Configurator<? super T>> getConfigurators() {
        return new ArrayList<>(this.configurators);
    }

    /**
     * Returns the first configurator, in insertion order, whose class is clz or a subclass of it.
     */
    public Optional<Configurator<? super T>> getConfigurator(Class<Configurator<? super T>> clz) {
        return this.configurators.stream()
                .filter(c -> clz.isAssignableFrom(c.getClass()))
                .findFirst();
    }

    @Override
    public void addExtraProperty(String key, String value) {
        extraProperties.put(key, value);
    }

    @Override
    public String getLastExtraPropertyKey() {
        return extraPropertyKey;
    }

    @Override
    public final void appendExtraPropertyKey(String key) {
        this.extraPropertyKey = key;
        applyExtraValue();
    }

    @Override
    public final void appendExtraPropertyValue(String value) {
        this.extraPropertyValue = value;
        applyExtraValue();
    }

    /**
     * Key and value may arrive in either order. The pair is stored only once both are set, and
     * then both are cleared for the next pair, so a second key given before its value replaces the
     * first key.
     */
    private void applyExtraValue() {
        if(extraPropertyKey != null && extraPropertyValue != null) {
            addExtraProperty(extraPropertyKey, extraPropertyValue);
            extraPropertyKey = null;
            extraPropertyValue = null;
        }
    }

    /**
     * Writes every collected pair to the document-wide ExtraProperties, attached to target, so
     * target must already exist.
     */
    protected void appendExtraProperties(Referenceable target) {
        ExtraProperties properties = this.builderContext.getDocument().getExtraProperties();
        this.extraProperties.forEach((key, value) -> properties.add(target, key, value));
    }

    @Override
    public void copyExtraPropertiesTo(ReferenceableBuilder target) {
        extraProperties.forEach(target::addExtraProperty);
    }

    protected void validate() {
        if(result != null) {
            throw new IllegalStateException("Element has been already built.");
        }
        if(refId == null || refId.isBlank()) {
            throw new IllegalStateException("Undefined referenceId.");
        }
    }

    protected void preBuild() {
        //noop
    }

    protected abstract T doBuild();

    @Override
    public final T build() {
        validate();
        preBuild();
        return doBuild();
    }
}
