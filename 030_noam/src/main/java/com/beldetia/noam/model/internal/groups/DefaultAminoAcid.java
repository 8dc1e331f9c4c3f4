package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.AminoAcid;

/**
 * Differs from DefaultAbbreviation only in the toString prefix. Name checks and attachment points
 * are inherited.
 */
final class DefaultAminoAcid extends DefaultAbbreviation implements AminoAcid {
    /**
     * @deprecated Use {@link #DefaultAminoAcid(String, Structure, String)} instead; this one leaves the name unset
     * @param id ID of the object
     * @param parent Parent of the new amino acid
     */
    @Deprecated(forRemoval = true)
    DefaultAminoAcid(String id, Structure parent) {
        // Leaves the name null, like the matching DefaultAbbreviation constructor.
        super(id, parent);
    }

    DefaultAminoAcid(String id, Structure parent, String name) {
        super(id, parent, name);
    }

    @Override
    public String toString() {
        return "AminoAcid " + super.toString();
    }
}
