/*
 * Wraps a library bond whose ends may each be a multicenter Sgroup instead of a single atom, and
 * exposes each end as a set of model atoms. Either multicenter may be null, in which case the
 * bond's own end atom is used instead. Atom wrappers are built afresh, with a null reference id,
 * on every call.
 */
package com.beldetia.noam.connector;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.sgroup.MulticenterSgroup;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMPositionVariationBond;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class PositionVariationBondWrapper extends MolBondWrapper implements NOAMPositionVariationBond {

    private MulticenterSgroup start;
    private MulticenterSgroup end;

    PositionVariationBondWrapper(MolBond wrappedObject, MulticenterSgroup start, MulticenterSgroup end, String referenceId) {
        super(wrappedObject, referenceId);
        this.start = start;
        this.end = end;
    }

    public MulticenterSgroup getStartMulticenter() {
        return start;
    }

    public MulticenterSgroup getEndMulticenter() {
        return end;
    }

    /**
     * With a start multicenter, returns wrappers for the atoms in its atom array, so a multicenter
     * over three atoms gives up to three entries. Without one, returns a one-element set holding
     * atom1 of the bond.
     */
    public Set<NOAMAtom> getStartAtoms() {
        MolAtom startAtom = getWrappedObject().getAtom1();
        if (start != null) {
            return Arrays.asList(start.getAtomArray())
                .stream()
                .map(x -> new MolAtomWrapper(x, null))
                .collect(Collectors.toSet());
        } else {
            Set<NOAMAtom> returnValue = new HashSet<>();
            returnValue.add(new MolAtomWrapper(startAtom, null));
            return returnValue;
        }
    }

    /**
     * Mirrors getStartAtoms for the end side, falling back to atom2.
     */
    public Set<NOAMAtom> getEndAtoms() {
        MolAtom endAtom = getWrappedObject().getAtom2();
        if (end != null) {
            return Arrays.asList(end.getAtomArray())
                .stream()
                .map(x -> new MolAtomWrapper(x, null))
                .collect(Collectors.toSet());
        } else {
            Set<NOAMAtom> returnValue = new HashSet<>();
            returnValue.add(new MolAtomWrapper(endAtom, null));
            return returnValue;
        }
    }

}
