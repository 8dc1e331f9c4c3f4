package com.beldetia.noam.exporters.thomson.vmn.sections.fathersonrelations;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;

/**
 * One row of the VMN father-son table: the atom of a father group that a son group (an
 * R-definition) is attached to. The indexes are given as the two-character VMN encoding the
 * template writes.
 */
public class FatherSonTableEntry {

    private final int fatherIndex;
    private final int sonIndex;
    private final int fatherAtomIndex;
    private final int sonAtomIndex;

    public FatherSonTableEntry(int fatherIndex, int sonIndex, int fatherAtomIndex, int sonAtomIndex) {
        this.fatherIndex = fatherIndex;
        this.sonIndex = sonIndex;
        this.fatherAtomIndex = fatherAtomIndex;
        this.sonAtomIndex = sonAtomIndex;
    }

    public String getFatherIndex() {
        return UnicodeStringMapper.mapInt(fatherIndex);
    }

    public String getSonIndex() {
        return UnicodeStringMapper.mapInt(sonIndex);
    }

    public String getFatherAtomIndex() {
        return UnicodeStringMapper.mapInt(fatherAtomIndex);
    }

    public String getSonAtomIndex() {
        return UnicodeStringMapper.mapInt(sonAtomIndex);
    }
}
