package com.beldetia.noam.model;

import com.beldetia.noam.model.geom.Point;

/**
 * Subset of molecule atoms and bonds.
 */
public interface Group extends Molecule {

    /**
     * This redeclares the nature accessors of Molecule with the same signatures.
     */
    @Override
    void setNature(MoleculeNature nature);

    @Override
    MoleculeNature getNature();

    void setLocation(Point point);

    Point getLocation();

    /**
     * Gets the molecule that has this group.
     * @return the molecule that has the group.
     */
    Molecule getParent();

    /**
     * Moves the group to another molecule or into another group.
     * @param newParent the molecule or group which will hold this group.
     */
    void moveTo(Molecule newParent);
}
