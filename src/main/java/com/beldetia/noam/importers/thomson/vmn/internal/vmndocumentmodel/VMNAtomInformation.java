package com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One atom of a group: its type label (e.g. "C   ", "G1  ", "CHK "), charge, implicit hydrogen
 * count, coordinates and connections. Atoms order by their index, the position of the atom in the
 * input, so generators that key maps on atoms keep the input order.
 */
public class VMNAtomInformation implements Comparable<VMNAtomInformation> {

    private int index;
    private String atomType;
    private int charge;
    private int implicitHydrogenCount;
    private int numberOfConnectionsToThisAtom;
    private int xCoord;
    private int yCoord;
    private final List<VMNBond> bonds = new ArrayList<>();

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAtomType() {
        return atomType;
    }

    public void setAtomType(String atomType) {
        this.atomType = atomType;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setImplicitHydrogenCount(int implicitHydrogenCount) {
        this.implicitHydrogenCount = implicitHydrogenCount;
    }

    public int getNumberOfConnectionsToThisAtom() {
        return numberOfConnectionsToThisAtom;
    }

    public void setNumberOfConnectionsToThisAtom(int numberOfConnectionsToThisAtom) {
        this.numberOfConnectionsToThisAtom = numberOfConnectionsToThisAtom;
    }

    public int getxCoord() {
        return xCoord;
    }

    public void setxCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    public int getyCoord() {
        return yCoord;
    }

    public void setyCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    public void addBond(VMNBond bond) {
        bonds.add(bond);
    }

    public List<VMNBond> getBonds() {
        return bonds;
    }

    @Override
    public int compareTo(VMNAtomInformation other) {
        return Integer.compare(index, other.index);
    }
}
