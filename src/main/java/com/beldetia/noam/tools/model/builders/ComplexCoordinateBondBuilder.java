/*
 * Collects the pieces of a complex coordinate bond and creates it through the inherited component
 * factory; the bond joins several start atoms to one end atom. Reference ids are only stored and
 * handed back. build reads the resolved atoms instead, so a caller must turn the ids into atoms
 * and pass them to setStartAtoms and setEndAtom first.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.Collection;
import java.util.Optional;

public final class ComplexCoordinateBondBuilder extends BondLikeBuilder
        implements Builder<ComplexCoordinateBond>, HavingStartAtomCollection, HavingEndAtom {
    
    /**
     * Raw ids as read from input; only the getters read them, so they have no effect on build.
     */
    private Collection<String> startAtomsRefIds = null;
    private String endAtomRefId = null;
    private Collection<Atom> startAtoms = null;
    private Atom endAtom = null;
    
    public ComplexCoordinateBondBuilder(
            final ComponentFactory componentFactory, final ExtraProperties extraProperties) {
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

    @Override
    public String getEndAtomRefId() {
        return endAtomRefId;
    }

    @Override
    public void setEndAtomRefId(String endAtomRefId) {
        this.endAtomRefId = endAtomRefId;
    }

    @Override
    public void setStartAtoms(Collection<Atom> startAtoms) {
        this.startAtoms = startAtoms;
    }

    @Override
    public void setEndAtom(Atom endAtom) {
        this.endAtom = endAtom;
    }

    @Override
    public Optional<ComplexCoordinateBond> build() {
        // refId comes from the parent builder. A missing refId, a null or empty start collection,
        // or a missing end atom gives an empty result instead of an exception.
        if (null == refId || null == startAtoms || startAtoms.isEmpty() || null == endAtom)
            return Optional.empty();
        
        final ComplexCoordinateBond complexCoordinateBond =
                componentFactory.createComplexCoordinateBond(refId, startAtoms, endAtom);
        // Copies the queries and extra properties gathered by the parent builder onto the new bond
        // before it is returned.
        setQueriesAndExtraProperties(complexCoordinateBond);
        
        return Optional.of(complexCoordinateBond);
    }
}
