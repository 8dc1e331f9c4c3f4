package com.beldetia.noam.exporters;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keyed by each Referenceable itself (identity), not by its reference id: equal atoms of two
 * molecules (an R-group member drawn over the core) get ids of their own.
 */
public abstract class AbstractIdManager implements IdMapper {

    protected final IdGenerator idGenerator = new IdGenerator(1);
    protected final Map<Referenceable, String> idMap = new IdentityHashMap<>();
}
