/*
 * Mutable holder for five int values describing the undefined attachment lists of a VMN document,
 * each read and written through its own getter and setter pair. No setter checks its input, and
 * each field stays 0 until it is set. Callers must write the values before anything reads them,
 * because nothing here tracks whether a field was ever assigned.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

public class VMNUndefinedAttachmentInformation {

    private int numberOfUndefinedAttachmentLists;

    private int lengthOfEachList;

    private int numberOfAttachmentPointAtomsInGOForEachList;

    private int lengthOfListOfGroupAttachedToEachList;

    /**
     * Despite its plural name, this is a single int and not a list of groups.
     */
    private int listOfGroupsAttachedToEachAttachmentList;

    public int getNumberOfUndefinedAttachmentLists() {
        return numberOfUndefinedAttachmentLists;
    }

    public void setNumberOfUndefinedAttachmentLists(int numberOfUndefinedAttachmentLists) {
        this.numberOfUndefinedAttachmentLists = numberOfUndefinedAttachmentLists;
    }

    public int getLengthOfEachList() {
        return lengthOfEachList;
    }

    public void setLengthOfEachList(int lengthOfEachList) {
        this.lengthOfEachList = lengthOfEachList;
    }

    public int getNumberOfAttachmentPointAtomsInGOForEachList() {
        return numberOfAttachmentPointAtomsInGOForEachList;
    }

    public void setNumberOfAttachmentPointAtomsInGOForEachList(int numberOfAttachmentPointAtomsInGOForEachList) {
        this.numberOfAttachmentPointAtomsInGOForEachList = numberOfAttachmentPointAtomsInGOForEachList;
    }

    public int getLengthOfListOfGroupAttachedToEachList() {
        return lengthOfListOfGroupAttachedToEachList;
    }

    public void setLengthOfListOfGroupAttachedToEachList(int lengthOfListOfGroupAttachedToEachList) {
        this.lengthOfListOfGroupAttachedToEachList = lengthOfListOfGroupAttachedToEachList;
    }

    public int getListOfGroupsAttachedToEachAttachmentList() {
        return listOfGroupsAttachedToEachAttachmentList;
    }

    public void setListOfGroupsAttachedToEachAttachmentList(int listOfGroupsAttachedToEachAttachmentList) {
        this.listOfGroupsAttachedToEachAttachmentList = listOfGroupsAttachedToEachAttachmentList;
    }
}
