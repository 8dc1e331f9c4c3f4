package com.beldetia.noam.exporters.thomson.vmn.sections.moieties;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;

/**
 * One row of the VMN coefficient table of the scaffold: a moiety of the given size starting at
 * the given atom (1-based), repeated min to max times. Except the first atom index, which orders
 * the rows, the values are given as the two-character VMN encoding the template writes.
 */
public class MoietyTableEntry {

    private final int size;
    private final int firstAtomIndex;
    private final int min;
    private final int max;

    public MoietyTableEntry(int size, int firstAtomIndex, int min, int max) {
        this.size = size;
        this.firstAtomIndex = firstAtomIndex;
        this.min = min;
        this.max = max;
    }

    public String getSize() {
        return UnicodeStringMapper.mapInt(size);
    }

    public int getFirstAtomIndex() {
        return firstAtomIndex;
    }

    public String getFirstAtom() {
        return UnicodeStringMapper.mapInt(firstAtomIndex);
    }

    public String getMin() {
        return UnicodeStringMapper.mapInt(min);
    }

    public String getMax() {
        return UnicodeStringMapper.mapInt(max);
    }
}
