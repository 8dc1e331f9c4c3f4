package com.beldetia.noam.connector;

/**
 * Marks the Sgroups that should be deleted from the structure.
 */
public interface RemovableSgroup {
}
