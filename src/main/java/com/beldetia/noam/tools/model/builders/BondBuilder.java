package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.Optional;

/**
 * Builder of chemical bond element.
 */
public final class BondBuilder extends BondLikeBuilder implements Builder<Bond>, HavingEndAtom {

    /**
     * The reference IDs are only carried for callers to resolve; build uses the Atom objects given
     * through setStartAtom and setEndAtom.
     */
    private String startAtomRefId = null;
    private String endAtomRefId = null;
    private Atom startAtom = null;
    private Atom endAtom = null;

    /**
     * Creates BondBuilder that uses ComponentFactory to create the bonds.
     *
     * @param componentFactory The ComponentFactory
     * @param extraProperties  the extra properties of the ChemicalDocument
     */
    public BondBuilder(final ComponentFactory componentFactory,
                       final ExtraProperties extraProperties) {
        super(componentFactory, extraProperties);
    }

    /**
     * Accessor for start atom id.
     *
     * @return id of the start atom setted for bond
     */
    public String getStartAtomRefId() {
        return startAtomRefId;
    }

    /**
     * Accessor for end atom id.
     *
     * @return id of the end atom setted for bond
     */
    @Override
    public String getEndAtomRefId() {
        return endAtomRefId;
    }

    /**
     * Setter for start atom id.
     *
     * @param startAtomRefId id of the start atom
     */
    public void setStartAtomRefId(final String startAtomRefId) {
        this.startAtomRefId = startAtomRefId;
    }

    /**
     * Setter for end atom id.
     *
     * @param endAtomRefId id of the end atom
     */
    @Override
    public void setEndAtomRefId(final String endAtomRefId) {
        this.endAtomRefId = endAtomRefId;
    }

    /**
     * Sets the start atom of this bond builder.
     *
     * @param startAtom the start atom of the bond
     */
    public void setStartAtom(final Atom startAtom) {
        this.startAtom = startAtom;
    }

    /**
     * Sets the end atom of this bond builder.
     *
     * @param endAtom the end atom of the bond
     */
    @Override
    public void setEndAtom(final Atom endAtom) {
        this.endAtom = endAtom;
    }

    @Override
    public Optional<Bond> build() {
        // Any missing required part gives an empty result without logging; the reference ID
        // strings are not checked here.
        if (null == refId || null == startAtom || null == endAtom || null == bondType) {
            return Optional.empty();
        }
        // Only refId, the two atoms and the type go to the factory; queries and extra properties
        // are applied right after.
        final Bond bond = componentFactory.createBond(refId, startAtom, endAtom, bondType);
        setQueriesAndExtraProperties(bond);

        return Optional.of(bond);
    }
}
