/*
 * Gives each distinct object, by identity, a new id on its first request and reuses that id
 * afterwards; getNextId draws from the same counter.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.model.Referenceable;

public class RegeneratingIdManager extends AbstractIdManager {

    @Override
    public String getIdFor(Referenceable referenceable) {
        String id = idMap.get(referenceable);
        if (id == null) {
            id = idGenerator.next();
            idMap.put(referenceable, id);
        }

        return id;
    }

    @Override
    public String getNextId() {
       return idGenerator.next();
    }
}
