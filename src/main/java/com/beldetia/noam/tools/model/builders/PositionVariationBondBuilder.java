/*
 * Builds a PositionVariationBond from a reference id, a bond type and two non-empty atom
 * collections, one for start atoms and one for end atoms. The atoms come in through the setters,
 * and build hands them with refId and bondType to the ComponentFactory, then copies queries and
 * extra properties onto the new bond. The reference-id collections are only stored and read back
 * through their getters, since build works from the atom collections alone.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.Collection;
import java.util.Optional;

public final class PositionVariationBondBuilder extends BondLikeBuilder implements Builder<PositionVariationBond>, HavingStartAtomCollection {

    /**
     * Both id collections stay null until a setter is called, and the setters keep the caller's
     * collection rather than a copy.
     */
    private Collection<String> startAtomsRefIds = null;
    private Collection<String> endAtomsRefIds = null;

    private Collection<Atom> startAtoms = null;
    private Collection<Atom> endAtoms = null;

    public PositionVariationBondBuilder(ComponentFactory componentFactory, ExtraProperties extraProperties) {
        super(componentFactory, extraProperties);
    }

    @Override
    public Collection<String> getStartAtomsRefIds() {
        return startAtomsRefIds;
    }

    @Override
    public void setStartAtomsRefIds(Collection<String> startAtomsRefIds) {
        this.startAtomsRefIds = startAtomsRefIds;
    }

    public Collection<String> getEndAtomsRefIds() {
        return endAtomsRefIds;
    }

    public void setEndAtomsRefIds(Collection<String> endAtomsRefIds) {
        this.endAtomsRefIds = endAtomsRefIds;
    }

    @Override
    public void setStartAtoms(Collection<Atom> startAtoms) {
        this.startAtoms = startAtoms;
    }

    public void setEndAtoms(Collection<Atom> endAtoms) {
        this.endAtoms = endAtoms;
    }

    @Override
    public Optional<PositionVariationBond> build() {
        // Any missing input gives an empty result, for example an empty endAtoms with two start
        // atoms, so a bond always links at least one atom on each side.
        if (null == refId || null == startAtoms || null == endAtoms //
                || null == bondType || startAtoms.isEmpty() || endAtoms.isEmpty()) {
            return Optional.empty();
        }
        PositionVariationBond positionVariationBond = //
                componentFactory.createPositionVariationBond(refId, //
                        startAtoms, endAtoms, bondType);
        // Runs after the factory call because it decorates the bond that was just created.
        setQueriesAndExtraProperties(positionVariationBond);

        return Optional.of(positionVariationBond);
    }

}
