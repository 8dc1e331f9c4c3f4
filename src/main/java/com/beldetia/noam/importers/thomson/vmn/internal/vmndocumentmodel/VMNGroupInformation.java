package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the connection table (group 0 is the scaffold, the others R-group members): its
 * number, the atom count it declares and the atoms read.
 */
public class VMNGroupInformation {

    private int groupNumber;
    private int numberOfAtomsInGroup;
    private final List<VMNAtomInformation> atomInfos = new ArrayList<>();

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getNumberOfAtomsInGroup() {
        return numberOfAtomsInGroup;
    }

    public void setNumberOfAtomsInGroup(int numberOfAtomsInGroup) {
        this.numberOfAtomsInGroup = numberOfAtomsInGroup;
    }

    public void addAtomInfo(VMNAtomInformation atomInfo) {
        atomInfos.add(atomInfo);
    }

    public List<VMNAtomInformation> getAtomInfos() {
        return atomInfos;
    }
}
