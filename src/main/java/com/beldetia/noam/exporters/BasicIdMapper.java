/*
 * Maps model objects to ids made with the given prefix. Two objects count as one when their
 * reference ids are equal, so a repeated reference shares the first id it was given.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class BasicIdMapper implements IdMapper {

    private final IdGenerator idGenerator;
    private final Map<Referenceable, String> idMapper = new HashMap<>();

    public BasicIdMapper(String prefix) {
        idGenerator = new IdGenerator(prefix, 1);
    }

    @Override
    public String getIdFor(Referenceable referenceable) {
        if (idMapper.containsKey(referenceable)) {
            return idMapper.get(referenceable);
        }

        return generateAndSaveNewEntry(referenceable);
    }

    @Override
    public String getNextId() {
        return idGenerator.next();
    }

    /**
     * A miss on equals may still hit an entry with the same reference id through a linear scan of
     * the keys. That entry's id is returned and the new object is not stored, so it is scanned
     * again on its next request.
     */
    private String generateAndSaveNewEntry(Referenceable referenceable) {
        Optional<Referenceable> matchOpt = match(referenceable);
        if (matchOpt.isPresent()) {
            return idMapper.get(matchOpt.get());
        }

        String newId = idGenerator.next();
        idMapper.put(referenceable, newId);
        return newId;
    }

    private Optional<Referenceable> match(Referenceable referenceable) {
        return idMapper.keySet().stream()
                .filter(r -> r.getReferenceId().equals(referenceable.getReferenceId()))
                .findFirst();
    }

}
