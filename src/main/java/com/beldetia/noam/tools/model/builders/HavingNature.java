/*
 * Accepts a nature as a raw string; MoleculeBuilder converts it during build.
 */
package com.beldetia.noam.tools.model.builders;

public interface HavingNature {
    void setNature(String nature);
}
