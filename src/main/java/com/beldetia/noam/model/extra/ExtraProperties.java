/*
 * Declares string key-value properties at two levels: entries for the whole document, and entries
 * scoped to one referenceable, which are added, read and listed through the overloads that take
 * it.
 */
package com.beldetia.noam.model.extra;

import com.beldetia.noam.model.Referenceable;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Free key-value properties of a document and of its referenceable parts.
 */
public interface ExtraProperties {

    void add(String key, String value);

    void add(Referenceable referenceable, String key, String value);

    Optional<String> get(String key);

    Optional<String> get(Referenceable referenceable, String key);

    Map<String, String> getForDocument();

    Map<String, String> getForReferencable(Referenceable referenceable);

    Set<Referenceable> getReferencableSet();
}
