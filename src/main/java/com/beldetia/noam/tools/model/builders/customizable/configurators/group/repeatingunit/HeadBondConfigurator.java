/*
 * Resolves a list of head bond ids through a shared BuilderStorage and sets the resulting bonds as
 * the head of a repeating group or unit. Ids are checked only for blankness when constructed,
 * while lookup waits until configure runs, so every referenced element must be stored by then.
 */
package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.groups.RepeatingGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.List;

public final class HeadBondConfigurator implements RepeatingGroupConfigurator {

    private final BuilderStorage storage;
    private final List<String> headBondReferences;

    public HeadBondConfigurator(BuilderStorage storage, List<String> headBondReferences) {
        this.storage = storage;
        this.headBondReferences = headBondReferences;
        // A blank id, including an empty string, fails construction with IllegalArgumentException,
        // and a null list or null id throws NullPointerException here.
        headBondReferences.forEach(id -> {
            if (id.isBlank()) {
                throw new IllegalArgumentException("repetition.head must be a string between string operators");
            }
        });
    }

    @Override
    public void configure(RepeatingGroup subject) {
        // Mapping keeps list order, so the head bonds follow the order the ids were given.
        final List<BondLike> bonds = headBondReferences.stream()
                .map(headId -> storage.getElement(headId, BondLike.class))
                .toList();
        subject.setHead(bonds);
    }

    /**
     * A repeating unit takes plain bonds, so every id must name a stored bond.
     */
    @Override
    public void configure(RepeatingUnit subject) {
        subject.setHead(headBondReferences.stream()
                .map(id -> storage.getElement(id, Bond.class))
                .toList());
    }
}
