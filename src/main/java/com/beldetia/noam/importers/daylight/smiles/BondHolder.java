/*
 * Pairs a model bond with the SMILES bond type read for it.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.model.Bond;

class BondHolder {

    final Bond bond;
    final SMILESBondType bondType;

    public BondHolder(Bond bond, SMILESBondType bondType) {
        this.bond = bond;
        this.bondType = bondType;
    }

}
