/*
 * Resolves a list of tail bond ids through a shared BuilderStorage and sets the resulting bonds as
 * the tail of a repeating group or unit. Ids are checked only for blankness when constructed,
 * while lookup waits until configure runs, so every referenced element must be stored by then.
 */
package com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.groups.RepeatingGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.List;

public final class TailBondConfigurator implements RepeatingGroupConfigurator {

    private final BuilderStorage storage;
    private final List<String> tailBondReferences;

    public TailBondConfigurator(BuilderStorage storage, List<String> tailBondReferences) {
        this.storage = storage;
        this.tailBondReferences = tailBondReferences;
        // A blank id, including an empty string, fails construction with IllegalArgumentException,
        // and a null list or null id throws NullPointerException here.
        tailBondReferences.forEach(id -> {
            if (id.isBlank()) {
                throw new IllegalArgumentException("repetition.head must be a string between string operators");
            }
        });
    }

    @Override
    public void configure(RepeatingGroup subject) {
        // A repeating group accepts any BondLike, and mapping keeps the ids' order in the tail.
        final List<BondLike> bonds = tailBondReferences.stream()
                .map(tailId -> storage.getElement(tailId, BondLike.class))
                .toList();
        subject.setTail(bonds);
    }

    /**
     * A repeating unit takes plain bonds, so every id must name a stored bond.
     */
    @Override
    public void configure(RepeatingUnit subject) {
        subject.setTail(tailBondReferences.stream()
                .map(id -> storage.getElement(id, Bond.class))
                .toList());
    }
}
