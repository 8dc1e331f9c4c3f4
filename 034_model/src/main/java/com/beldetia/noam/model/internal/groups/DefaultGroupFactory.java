/*
 * Builds each kind of group by calling the matching package-private constructor with the given ID
 * and parent, plus a name or repetition label where that kind takes one. The factory keeps no
 * state, so a single enum constant serves all callers.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.GroupFactory;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;

/**
 * Factory for the creation of different group types.
 */
public enum DefaultGroupFactory implements GroupFactory {
    /**
     * Single shared instance; as an enum constant it is created once per class loader and stays
     * the same object after serialization.
     */
    INSTANCE;

    @Override
    public Abbreviation createAbbreviation(final String id, final Structure parent, final String name) {
        return new DefaultAbbreviation(id, parent, name);
    }

    @Override
    public AminoAcid createAminoAcid(final String id, final Structure parent, final String name) {
        return new DefaultAminoAcid(id, parent, name);
    }

    @Override
    public GeneralGroup createGeneralGroup(final String id, final Structure parent) {
        return new DefaultGeneralGroup(id, parent);
    }

    @Override
    public MultipleGroup createMultipleGroup(final String id, final Structure parent) {
        // The returned multiple group wraps a general group with the same ID and parent and starts
        // with multiplicity 1.
        return new DefaultMultipleGroup(id, parent);
    }

    @Override
    public RepeatingUnit createRepeatingUnit(final String id, final Structure parent, final String repetitionLabel) {
        return new DefaultRepeatingUnit(id, parent, repetitionLabel);
    }

    @Override
    public Copolymer createCopolymer(final String id, final Structure parent) {
        return new DefaultCopolymer(id, parent);
    }

    @Override
    public Component createComponent(final String id, final Structure parent) {
        return new DefaultComponent(id, parent);
    }

    @Override
    public Mixture createMixture(final String id, final Structure parent) {
        return new DefaultMixture(id, parent);
    }
}
