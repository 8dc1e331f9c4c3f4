package com.beldetia.noam.exporters.daylight.smiles.internal.ranking;

import com.beldetia.noam.model.Atom;

import java.util.List;

/**
 * Orders the atoms of a molecule by rank.
 */
interface Ranking {

    List<Atom> getAtomsInRankedOrder();
}
