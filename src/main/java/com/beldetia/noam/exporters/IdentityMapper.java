/*
 * Passes each object's existing reference id through unchanged; it cannot create ids, so getNextId
 * always throws.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.model.Referenceable;

public class IdentityMapper implements IdMapper {

    @Override
    public String getIdFor(Referenceable referenceable) {
        return referenceable.getReferenceId();
    }

    @Override
    public String getNextId() {
        throw new UnsupportedOperationException();
    }
}
