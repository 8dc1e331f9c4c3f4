package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

/**
 * One row of the father-son table: which atom of the son group connects to which atom of the father group (group numbers 0-based, atom numbers 1-based).
 */
public class VMNFatherSonConnection {

    private int numberOfFather;
    private int numberOfSon;
    private int numberOfConnectedAtomInFather;
    private int numberOfConnectedAtomInSon;

    public int getNumberOfFather() {
        return numberOfFather;
    }

    public void setNumberOfFather(int numberOfFather) {
        this.numberOfFather = numberOfFather;
    }

    public int getNumberOfSon() {
        return numberOfSon;
    }

    public void setNumberOfSon(int numberOfSon) {
        this.numberOfSon = numberOfSon;
    }

    public int getNumberOfConnectedAtomInFather() {
        return numberOfConnectedAtomInFather;
    }

    public void setNumberOfConnectedAtomInFather(int numberOfConnectedAtomInFather) {
        this.numberOfConnectedAtomInFather = numberOfConnectedAtomInFather;
    }

    public int getNumberOfConnectedAtomInSon() {
        return numberOfConnectedAtomInSon;
    }

    public void setNumberOfConnectedAtomInSon(int numberOfConnectedAtomInSon) {
        this.numberOfConnectedAtomInSon = numberOfConnectedAtomInSon;
    }
}
