package com.beldetia.noam.exporters.thomson.vmn.sections.attributes;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;

/**
 * One row of the VMN attribute table: the attribute type (e.g. "AM", "AV", "NU", "DT", "MU") of
 * an atom of a group, and its value. The numbers are given as the two-character VMN encoding the
 * template writes.
 */
public class AttributeTableEntry {

    private final int groupIndex;
    private final int atomIndex;
    private final String type;
    private final int value;

    public AttributeTableEntry(int groupIndex, int atomIndex, String type, int value) {
        this.groupIndex = groupIndex;
        this.atomIndex = atomIndex;
        this.type = type;
        this.value = value;
    }

    public String getGroupIndex() {
        return UnicodeStringMapper.mapInt(groupIndex);
    }

    public String getAtomIndex() {
        return UnicodeStringMapper.mapInt(atomIndex);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return UnicodeStringMapper.mapInt(value);
    }
}
