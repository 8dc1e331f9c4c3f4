/*
 * Singleton factory that builds the package-private group implementations, letting code outside
 * this package create abbreviations, amino acids, general, multiple and repeating-unit groups
 * without access to their constructors. The named overloads pass the name or repetition label to
 * the matching constructor; for abbreviations and amino acids a null or blank name throws
 * IllegalArgumentException. The deprecated two-argument overloads create abbreviations and amino
 * acids whose name is left unset.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.GroupFactory;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;

public enum DefaultGroupFactory implements GroupFactory {

    /**
     * The only enum constant, giving one shared stateless factory.
     */
    INSTANCE;

    @Override
    public Abbreviation createAbbreviation(String id, Structure parent, String name) {
        return new DefaultAbbreviation(id, parent, name);
    }

    @Override
    public AminoAcid createAminoAcid(String id, Structure parent, String name) {
        return new DefaultAminoAcid(id, parent, name);
    }

    /**
     * A general group starts with no label; it is set afterwards with setLabel.
     */
    @Override
    public GeneralGroup createGeneralGroup(String id, Structure parent) {
        return new DefaultGeneralGroup(id, parent);
    }

    @Override
    public MultipleGroup createMultipleGroup(String id, Structure parent) {
        return new DefaultMultipleGroup(id, parent);
    }

    @Override
    public RepeatingUnit createRepeatingUnit(String id, Structure parent, String repetitionLabel) {
        return new DefaultRepeatingUnit(id, parent, repetitionLabel);
    }

    @Deprecated(forRemoval = true)
    @Override
    public Abbreviation createAbbreviation(String id, Structure parent) {
        return new DefaultAbbreviation(id, parent);
    }

    @Deprecated(forRemoval = true)
    @Override
    public AminoAcid createAminoAcid(String id, Structure parent) {
        return new DefaultAminoAcid(id, parent);
    }

    @Deprecated(forRemoval = true)
    @Override
    public RepeatingUnit createRepeatingUnit(String id, Structure parent) {
        return new DefaultRepeatingUnit(id, parent);
    }
}
