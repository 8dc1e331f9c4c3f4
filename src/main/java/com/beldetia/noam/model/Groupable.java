/*
 * Contract for elements that collect string group reference ids.
 */
package com.beldetia.noam.model;

import java.util.Set;

public interface Groupable {
    Set<String> getGroupReferences();
    void addGroupReference(String referenceId);
}
