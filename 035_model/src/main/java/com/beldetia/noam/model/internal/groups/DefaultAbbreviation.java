/*
 * Models a named abbreviation group with an optional location and a map of attachment points keyed
 * by order. An attachment point pairs one of the group's atoms with the bond that leaves the group
 * there, if there is one. The atom-only add finds that bond in the root molecule and passes it on
 * to the three-argument add, which checks membership and picks an order. The update methods put a
 * new point in place of an existing one rather than editing it.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

class DefaultAbbreviation extends DefaultGroup implements Abbreviation {

    private Point location;
    private final String name;
    /**
     * Maps each order to one attachment point, so adding with an order already in use replaces the
     * old point.
     */
    private final Map<Integer, AttachmentPoint> attachmentPoints = new HashMap<>();

    DefaultAbbreviation(String id, Structure parent, String name) {
        super(id, parent);
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Invalid name for group " + getReferenceId() + ": Blank or unspecfied.");
        }
        this.name = name;
    }

    @Override
    public void setLocation(Point location) {
        if (null == location) {
            throw new IllegalArgumentException("Group location cannot be set to null");
        }
        this.location = location;
    }

    @Override
    public Optional<Point> getLocation() {
        return Optional.ofNullable(location);
    }

    @Override
    public int addAttachmentPoint(Integer order, Atom atom) {
        // A crossing bond is any bond of the root molecule that touches the atom but is not one of
        // this group's own bonds.
        List<Bond> crossingBonds = getRoot().getBonds().stream()
                .filter(bond -> bond.getStart().equals(atom) || bond.getEnd().equals(atom))
                .filter(bond -> !this.getBonds().contains(bond))
                .toList();
        // More than one candidate can't be assigned to a single point, so the call fails. With no
        // candidate, the point is stored without a crossing bond.
        if(crossingBonds.size() > 1) {
            throw new IllegalArgumentException(String.format("Ambigous crossing bond state for %s at attachment order %s", atom.getReferenceId(), order));
        }
        if(crossingBonds.size() == 1) {
            return addAttachmentPoint(order, atom, crossingBonds.get(0));
        }
        return addAttachmentPoint(order, atom, null);
    }

    @Override
    public int addAttachmentPoint(Integer order, Atom atom, Bond crossingBond) {
        if (atom == null) {
            throw new IllegalArgumentException("Atom has to be not null.");
        }
        // Membership is checked through contains, so the atom must already have been added to this
        // group.
        if (!contains(atom)) {
            throw new IllegalStateException(String.format(
                    "Atom (refId=%s) is added as attachment point to Group (refId=%s), but it is not an atom of the Group.",
                    atom.getReferenceId(), getReferenceId()));
        }
        int calculatedOrder;
        // With no order given, the lowest free order in 1..size is used, otherwise size + 1.
        // Example: keys {1, 2, 4} give size 3, and 3 is missing, so 3 is chosen; keys {1, 2} have
        // no gap, so 3 is chosen.
        if (null == order) {
            calculatedOrder = attachmentPoints.size() + 1;
            for (int i = 1; i <= attachmentPoints.size(); i++) {
                if (!attachmentPoints.keySet().contains(i)) {
                    calculatedOrder = i;
                    break;
                }
            }
        } else {
            calculatedOrder = order;
        }
        attachmentPoints.put(calculatedOrder, new AttachmentPoint(atom, crossingBond));
        return calculatedOrder;
    }

    @Override
    @Deprecated
    public boolean updateAttachmentPoint(int order, Atom atom, Bond crossingBond) {
        // The point is found by atom identity, and the replacement keeps the order it already had.
        for (Map.Entry<Integer, AttachmentPoint> entry : attachmentPoints.entrySet()) {
            Integer order1 = entry.getKey();
            if (atom == entry.getValue().getAtom()) {
                attachmentPoints.put(order1, new AttachmentPoint(atom, crossingBond));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updateAttachmentPoint(Atom atom, Bond crossingBond) {
        for (Map.Entry<Integer, AttachmentPoint> entry : attachmentPoints.entrySet()) {
            // Matches with ==, so an equal but distinct Atom object is not found. Returns false
            // when no point uses the atom.
            if (atom == entry.getValue().getAtom()) {
                attachmentPoints.put(entry.getKey(), new AttachmentPoint(atom, crossingBond));
                return true;
            }
        }
        return false;
    }

    @Override
    public Optional<AttachmentPoint> updateAttachmentPoint(Bond crossingBond) {
        // Fills the first point without a crossing bond that the map's iteration reaches. HashMap
        // iteration order is unspecified, so when several points are open, this code doesn't fix
        // which one gets the bond. Returns empty when every point already has one.
        for (Map.Entry<Integer, AttachmentPoint> entry : attachmentPoints.entrySet()) {
            AttachmentPoint value = entry.getValue();
            if(value.getCrossingBond().isEmpty()) {
                AttachmentPoint newAp = new AttachmentPoint(value.getAtom(), crossingBond);
                attachmentPoints.put(entry.getKey(), newAp);
                return Optional.of(newAp);
            }
        }
        return Optional.empty();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<Integer, AttachmentPoint> getAttachmentPoints() {
        // Returns a copy, so callers can't add or remove points without going through the checks
        // above.
        return new HashMap<>(this.attachmentPoints);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Abbreviation ");
        sb.append(super.toString());
        sb.append(", name: ").append(name);
        sb.append("\tAttachmentPoints: ");
        sb.append(getAttachmentPoints().entrySet().stream()
                .map(x -> x.getKey() + " -> " + x.getValue().getAtom().getReferenceId())
                .collect(Collectors.joining(", ")));
        sb.append(System.lineSeparator());
        return sb.toString();
    }

}
