/*
 * Maps each SMILES bond symbol character to its model bond type. get scans the constants in
 * declaration order and returns the first whose symbol equals the given character, or null if none
 * matches. NONE has no symbol and resolves to single-or-aromatic.
 */
package com.beldetia.noam.importers.daylight.smiles;

import com.beldetia.noam.model.BondType;

public enum SMILESBondType {

    SINGLE('-', BondType.SINGLE),
    DOUBLE('=', BondType.DOUBLE),
    TRIPLE('#', BondType.TRIPLE),
    AROMATIC(':', BondType.AROMATIC),
    SINGLE_SLASH('/', BondType.SINGLE),
    SINGLE_BACK_SLASH('\\', BondType.SINGLE),
    NONE(null, BondType.SINGLE_OR_AROMATIC);

    public Character symbol;
    public BondType bondType;

    SMILESBondType() {}

    SMILESBondType(Character symbol, BondType bondType) {
        this.symbol = symbol;
        this.bondType = bondType;
    }

    public static SMILESBondType get(Character symbol) {
        for (SMILESBondType bondType : values()) {
            // equals is called on the argument, so NONE's null symbol never matches, and a null
            // argument would throw.
            if (symbol.equals(bondType.symbol)) {
                return bondType;
            }
        }
        return null;
    }
}
