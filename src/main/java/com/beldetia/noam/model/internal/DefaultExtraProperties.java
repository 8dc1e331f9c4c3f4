/*
 * Stores string key-value pairs either for the whole document or per Referenceable object, each in
 * its own HashMap. Passing a null value to either add removes the key instead of storing it, so
 * lookups for that key then return an empty Optional.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class DefaultExtraProperties implements ExtraProperties {

    /**
     * Inner maps are created on the first add for a referenceable, or on the first
     * getForReferencable call. They are not removed here even when they become empty.
     */
    private final Map<Referenceable, Map<String, String>> referencableContainer = new HashMap<>();

    private final Map<String, String> documentContainer = new HashMap<>();

    @Override
    public void add(final Referenceable referenceable, final String key, final String value) {
        Objects.requireNonNull(referenceable);
        Objects.requireNonNull(key);

        Map<String, String> forReferencable = referencableContainer.get(referenceable);
        if (forReferencable == null) {
            referencableContainer.put(referenceable, new HashMap<>());
            forReferencable = referencableContainer.get(referenceable);
        }

        putOrNullify(key, value, forReferencable);
    }

    @Override
    public Optional<String> get(final Referenceable referenceable, final String key) {
        // Reads without creating an inner map, so an unknown referenceable yields an empty
        // Optional.
        final Map<String, String> forReferencable = referencableContainer.get(referenceable);

        if (forReferencable == null) {
            return Optional.empty();
        }

        return Optional.ofNullable(forReferencable.get(key));
    }

    @Override
    public void add(final String key, final String value) {
        Objects.requireNonNull(key);
        putOrNullify(key, value, documentContainer);
    }

    @Override
    public Optional<String> get(final String key) {
        return Optional.ofNullable(documentContainer.get(key));
    }

    @Override
    public Map<String, String> getForReferencable(final Referenceable referenceable) {
        Objects.requireNonNull(referenceable);

        // computeIfAbsent stores an empty map for an unseen referenceable, so after this call it
        // appears in getReferencableSet even with no properties.
        return Collections.unmodifiableMap(
                referencableContainer.computeIfAbsent(referenceable, r -> new HashMap<>())
        );
    }

    @Override
    public Map<String, String> getForDocument() {
        return Collections.unmodifiableMap(documentContainer);
    }

    @Override
    public Set<Referenceable> getReferencableSet() {
        // The map's own key set: it reflects later additions, and removing from it drops that
        // referenceable's properties.
        return referencableContainer.keySet();
    }

    private static void putOrNullify(final String key, final String value, final Map<String, String> container) {
        if (value == null) {
            container.remove(key);
        } else {
            container.put(key, value);
        }
    }
}
