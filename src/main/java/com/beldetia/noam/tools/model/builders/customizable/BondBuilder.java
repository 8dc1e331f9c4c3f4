package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;

import java.util.Optional;

/**
 * Builds a bond between two atoms that were built before it: both are looked up in the storage by
 * their reference ids.
 */
public class BondBuilder extends BondLikeBuilder<Bond> {

    private String startAtomReferenceId;

    public BondBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public String getStartAtomReferenceId() {
        return startAtomReferenceId;
    }

    public void setStartAtomReferenceId(String startAtomReferenceId) {
        this.startAtomReferenceId = startAtomReferenceId;
    }

    /**
     * Points the end that refers to oldId at newId instead; an end referring to another atom is
     * left alone.
     */
    public void replaceEndId(String oldId, String newId) {
        if (oldId.equals(startAtomReferenceId)) {
            startAtomReferenceId = newId;
        } else if (oldId.equals(endAtomReferenceId)) {
            endAtomReferenceId = newId;
        }
    }

    /**
     * {@return the reference id of the atom at the other end, empty when neither end is atomId}
     */
    public Optional<String> getOtherEndId(String atomId) {
        if (atomId.equals(startAtomReferenceId)) {
            return Optional.ofNullable(endAtomReferenceId);
        }
        if (atomId.equals(endAtomReferenceId)) {
            return Optional.ofNullable(startAtomReferenceId);
        }
        return Optional.empty();
    }

    @Override
    protected void validate() {
        super.validate();
        if (startAtomReferenceId == null || startAtomReferenceId.isBlank()) {
            throw new IllegalStateException("Invalid start atom.");
        }
        if (endAtomReferenceId == null || endAtomReferenceId.isBlank()) {
            throw new IllegalStateException("Invalid end atom.");
        }
    }

    /**
     * Configurators run before customizers. Without a type the factory's default bond type is
     * used. The bond is stored once its extra properties are appended.
     */
    @Override
    protected Bond doBuild() {
        Atom start = builderContext.getStorage().getElement(startAtomReferenceId, Atom.class);
        Atom end = builderContext.getStorage().getElement(endAtomReferenceId, Atom.class);
        var factory = builderContext.getComponentFactory();
        Bond bond = type == null
                ? factory.createBond(refId, start, end)
                : factory.createBond(refId, start, end, type);
        configurators.forEach(x -> x.configure(bond));
        var displayProperties = builderContext.getCustomDisplayProperties();
        customizers.forEach(x -> x.customize(bond, displayProperties));
        appendExtraProperties(bond);
        result = bond;
        builderContext.getStorage().storeElement(bond);
        return bond;
    }
}
