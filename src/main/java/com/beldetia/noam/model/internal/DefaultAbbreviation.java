/*
 * Adds numbered attachment points to a group: each maps an order number to one of the group's own
 * atoms and an optional crossing bond. Orders come from the caller or are picked as the lowest
 * free number. A later point with the same order replaces the earlier one.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.HashMap;
import java.util.Map;

class DefaultAbbreviation extends DefaultGroup implements Abbreviation {

    private Map<Integer, AttachmentPoint> attachmentPoints = new HashMap<>();

    DefaultAbbreviation(String id, GraphImplementationConnector<Atom, Bond> base, Molecule parent) {
        super(id, base, parent);
    }

    @Override
    public int addAttachmentPoint(Integer order, Atom atom) {
        return addAttachmentPoint(order, atom, null);
    }

    @Override
    public int addAttachmentPoint(Integer order, Atom atom, Bond crossingBond) {
        // Both checks run before any order is picked, so a rejected atom leaves the map unchanged.
        if (atom == null) {
            throw new IllegalArgumentException("Atom has to be not null.");
        }
        if (!getAtoms().contains(atom)) {
            throw new IllegalStateException(String.format("Atom (refId=%s) is added as attachment point to Group (refId=%s), but it is not an atom of the Group.", atom.getReferenceId(), this.getReferenceId()));
        }
        int theOrder;
        if (null == order) {
            // use the smallest free order, or the next one after the existing orders
            theOrder = attachmentPoints.size() + 1;
            for(int i=1;i<=attachmentPoints.size();i++) {
                if (!attachmentPoints.keySet().contains(i)) {
                    theOrder = i;
                    break;
                }
            }
        } else {
            theOrder = order;
        }
        attachmentPoints.put(theOrder, new AttachmentPoint(atom, crossingBond));
        return theOrder;
    }

    @Override
    public boolean updateAttachmentPoint(int order, Atom atom, Bond crossingBond) {
        // Matches by atom identity, not equals; the first matching entry keeps its order and gets
        // the new crossing bond, and false means no point uses that atom.
        for(Map.Entry<Integer, AttachmentPoint> entry : attachmentPoints.entrySet()) {
            Integer theOrder = entry.getKey();
            if (atom == entry.getValue().getAtom()) {
                attachmentPoints.put(theOrder, new AttachmentPoint(atom, crossingBond));
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<Integer, AttachmentPoint> getAttachmentPoints() {
        return new HashMap<>(attachmentPoints);
    }
}
