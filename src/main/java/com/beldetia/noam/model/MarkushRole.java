/*
 * Values a molecule reports through getMarkushRole and takes through setMarkushRole.
 */
package com.beldetia.noam.model;

public enum MarkushRole {
    NONE,
    RDEFINITION_COMPONENT,
    RGROUP_ROOT
}
