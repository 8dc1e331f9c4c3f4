/*
 * Base for fused ring systems that have their own names. It keeps the recognised RingSystem and
 * fixes the naming flags to cyclic, with no bond stereo, no bonds as suffixes and no saturated
 * base.
 */
package beldetia.naming.s2n;

import beldetia.struc.Molecule;

/**
 * Abstract class for the special fused ring systems
 * that have their own naming.
 */
abstract class SpecialFusedRingSystem extends SimplePart {
    RingSystem rs;

    /**
     * rs is assigned only after super returns, so the analyses run by the SimplePart constructor
     * see it as null.
     */
    SpecialFusedRingSystem(Molecule m, int[] atomIndexMap, RingSystem rs) {
        super(m, atomIndexMap);
        this.rs = rs;
    }

    /**
     * @return a newly created instance implementing {@code SpecialFusedRingSystem}
     *      or {@code null}.
     */
    static SpecialFusedRingSystem create(Molecule molecule, int[] atomIndexMap, RingSystem rs) {
        // The four factories are tried in a fixed order and the first non-null instance wins, so a
        // structure that more than one factory accepts gets the earlier one.
        SpecialFusedRingSystem res;
        res = Polyacene.create(molecule, atomIndexMap, rs);
        if (res != null) {
            return res;
        }
        res = Polyalene.create(molecule, atomIndexMap, rs);
        if (res != null) {
            return res;
        }
        res = Polyphenylene.create(molecule, atomIndexMap, rs);
        if (res != null) {
            return res;
        }
        res = Polyhelicene.create(molecule, atomIndexMap, rs);
        if (res != null) {
            return res;
        }
        return null;
    }

    @Override
    boolean cyclic() {
        return true;
    }

    @Override
    boolean printBondStereochemistry() {
        return false;
    }

    @Override
    boolean printBondsAsSuffixes() {
        return false;
    }

    @Override
    boolean hasSaturatedBase() {
        return false;
    }
}
