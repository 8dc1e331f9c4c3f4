package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.List;
import java.util.Optional;
import java.util.TreeMap;

/**
 * Utility class
 */
class Util {

    /**
     * Get the other end point of the bond
     *
     * @param bond the bond
     * @param atom one endpoint of the bond
     * @return the other end of the bond
     * @throws IllegalArgumentException if the atom is not an endpoint of the bond
     */
    static Atom getOtherEnd(Bond bond, Atom atom) {
        // Endpoints are compared by identity, not equals. If both ends are the same atom, the end
        // atom is returned.
        if (bond.getStart() == atom) {
            return bond.getEnd();
        }
        if (bond.getEnd() == atom) {
            return bond.getStart();
        }
        throw new IllegalArgumentException("Id is supposed to be an endpoint of the bond: " + atom);
    }

    /**
     * Get crossing bonds of the abbreviation, based on the attachment point ordering
     *
     * @param group Abbreviation on the document
     * @return crossing bonds of the abbreviation
     */
    static List<Bond> getCrossingBondsOrdered(Abbreviation group) {
        // The TreeMap orders attachment points by the natural order of their keys. Points without
        // a crossing bond are dropped, so the list can be shorter than the number of attachment
        // points.
        return new TreeMap<>(group.getAttachmentPoints()).values().stream()
            .map(AttachmentPoint::getCrossingBond)
            .flatMap(Optional::stream)
            .toList();
    }
}
