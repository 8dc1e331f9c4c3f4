package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

/**
 * One row of the attribute table: a two-letter attribute type on an atom (group number 0-based, atom number 1-based) with its value.
 */
public class VMNAttribute {

    private String attributeType;
    private int groupNumber;
    private int atomNumber;
    private int attributeValue;

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getAtomNumber() {
        return atomNumber;
    }

    public void setAtomNumber(int atomNumber) {
        this.atomNumber = atomNumber;
    }

    public int getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(int attributeValue) {
        this.attributeValue = attributeValue;
    }
}
