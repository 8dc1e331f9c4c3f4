/*
 * Derives cis/trans stereo for a double bond from the slash or backslash single bonds recorded at
 * each of its ends. getStereo looks up the hints keyed by the double bond's start and end atoms
 * and returns empty if either end has none. Otherwise getDoubleBondStereo compares the two hint
 * types, may invert that result depending on the direction of the start-side hint bond, and takes
 * the far atom of each hint bond as the reference neighbour on that side.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.stereo.Configuration;
import com.beldetia.noam.model.stereo.DoubleBondStereo;

import java.util.Map;
import java.util.Optional;

class DoubleBondStereoBuilder {

    public Optional<DoubleBondStereo> getStereo(Bond bond,
                                                Map<Atom, BondHolder> doubleConfigHints) {
        BondHolder beforeBondHolder = doubleConfigHints.get(bond.getStart());
        if (beforeBondHolder == null) {
            return Optional.empty();
        }

        BondHolder afterBondHolder = doubleConfigHints.get(bond.getEnd());
        if (afterBondHolder == null) {
            return Optional.empty();
        }

        return Optional.of(getDoubleBondStereo(beforeBondHolder, afterBondHolder, bond));
    }


    private DoubleBondStereo getDoubleBondStereo(BondHolder beforeBondHolder,
                                                 BondHolder afterBondHolder,
                                                 Bond bond) {
        Configuration config = getConfiguration(beforeBondHolder, afterBondHolder);
        // When the start-side hint bond itself begins at the double bond's start atom, its slash
        // points away from that atom, so the comparison is inverted; two '/' hints then give CIS
        // instead of TRANS.
        if (bond.getStart().equals(beforeBondHolder.bond.getStart())) {
            config = config == Configuration.TRANS ? Configuration.CIS : Configuration.TRANS;
        }

        Atom beforeFirstAtom = getFirstAtomOfLigand(beforeBondHolder, bond.getStart());
        Atom afterFirstAtom = getFirstAtomOfLigand(afterBondHolder, bond.getEnd());

        return new DoubleBondStereo(bond, beforeFirstAtom, afterFirstAtom, config);
    }

    private Configuration getConfiguration(BondHolder beforeBondHolder,
                                           BondHolder afterBondHolder) {
        SMILESBondType beforeType = beforeBondHolder.bondType;
        SMILESBondType afterType = afterBondHolder.bondType;

        // These asserts run only when assertions are enabled; otherwise any non-slash type falls
        // through to the comparison below.
        assert beforeType == SMILESBondType.SINGLE_BACK_SLASH || beforeType == SMILESBondType.SINGLE_SLASH;
        assert afterType == SMILESBondType.SINGLE_BACK_SLASH || afterType == SMILESBondType.SINGLE_SLASH;

        // Equal symbols on both sides ('/' and '/') give TRANS, and mixed symbols ('/' and '\')
        // give CIS, before any inversion by the caller.
        return beforeType == afterType ? Configuration.TRANS : Configuration.CIS;
    }

    private Atom getFirstAtomOfLigand(BondHolder bondHolder, Atom doubleBondAtom) {
        // Returns whichever end of the hint bond is not the double-bond atom, which is the
        // neighbour used as the ligand reference.
        return doubleBondAtom.equals(bondHolder.bond.getStart()) ?
                bondHolder.bond.getEnd() : bondHolder.bond.getStart();
    }

}
