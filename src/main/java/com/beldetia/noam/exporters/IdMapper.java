package com.beldetia.noam.exporters;

import com.beldetia.noam.model.Referenceable;

public interface IdMapper {

    /**
     * Returns the id to write for the given object.
     */
    String getIdFor(Referenceable referenceable);

    /**
     * Generates a new id.
     *
     * @return the generated id
     */
    String getNextId();
}
