package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.tools.model.builders.customizable.customizers.Customizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds customizers for elements that are known by reference id before their builder is at hand.
 * The document builder hands each molecule and reaction builder to {@link #applyCustomizers}
 * right before building it, which adds the customizers registered for that builder's reference id.
 */
public class CustomizationManager {

    private final Map<String, List<Customizer<?>>> customizers = new HashMap<>();

    /**
     * Registers a customizer for the element that will be built with the reference id. The
     * customizer must accept the type of that element.
     */
    public void register(String referenceId, Customizer<?> customizer) {
        customizers.computeIfAbsent(referenceId, id -> new ArrayList<>()).add(customizer);
    }

    /**
     * Adds the customizers registered for the builder's reference id to the builder, once: they
     * are dropped from this manager.
     */
    @SuppressWarnings("unchecked")
    public <T extends Referenceable> void applyCustomizers(AbstractCustomizableBuilder<T> builder) {
        List<Customizer<?>> registered = customizers.remove(builder.getReferenceId());
        if (registered != null) {
            registered.forEach(c -> builder.addCustomizer((Customizer<? super T>) c));
        }
    }
}
