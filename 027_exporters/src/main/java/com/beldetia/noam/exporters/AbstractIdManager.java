package com.beldetia.noam.exporters;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed by each Referenceable's own equals and hashCode, not by its reference id.
 */
public abstract class AbstractIdManager implements IdMapper {

    protected final IdGenerator idGenerator = new IdGenerator(1);
    protected final Map<Referenceable, String> idMap = new HashMap<>();
}
