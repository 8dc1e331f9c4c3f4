package com.beldetia.noam.tools.model.builders.customizable.configurators.reaction;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.tools.model.builders.customizable.configurators.Configurator;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.List;

/**
 * Maps the atoms of a reaction onto each other. The atom ids come in pairs, a reactant atom and
 * the product atom it becomes; the two atoms of the n-th pair get the atom map number n, counted
 * from 1. The atoms are looked up in the storage when the reaction is configured, so they must be
 * built by then. An odd last id has no partner and is left out.
 */
public class ReactionAtomMappingConfigurator implements Configurator<Reaction> {

    private final BuilderStorage storage;

    private final List<String> atomPairIds;

    public ReactionAtomMappingConfigurator(BuilderStorage storage, List<String> atomPairIds) {
        this.storage = storage;
        this.atomPairIds = List.copyOf(atomPairIds);
    }

    @Override
    public void configure(Reaction target) {
        for (int i = 0; i + 1 < atomPairIds.size(); i += 2) {
            int atomMap = i / 2 + 1;
            storage.getElement(atomPairIds.get(i), Atom.class).setAtomMap(atomMap);
            storage.getElement(atomPairIds.get(i + 1), Atom.class).setAtomMap(atomMap);
        }
    }
}
