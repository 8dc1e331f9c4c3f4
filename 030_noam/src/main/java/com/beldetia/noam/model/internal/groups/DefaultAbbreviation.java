/*
 * Implements a named abbreviation group with an optional drawing location and a map from integer
 * order to attachment point. Each attachment point pairs one of the group's atoms with an optional
 * crossing bond. addAttachmentPoint registers points, either at a given order or at the lowest
 * free one, and the updateAttachmentPoint variants later swap in a new crossing bond. The
 * two-argument addAttachmentPoint finds that bond itself in the top-level structure above the
 * group, so the atom and its bonds must already be there.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Default implementation of {@link Abbreviation}.
 */
class DefaultAbbreviation extends DefaultGroup implements Abbreviation {

    /**
     * Null until setLocation is called, hence the Optional from getLocation.
     */
    private Point location;
    private String name;
    /**
     * Keyed by attachment order; putting an existing order again replaces that point.
     */
    private final Map<Integer, AttachmentPoint> attachmentPoints = new HashMap<>();

    /**
     * @deprecated Use {@link #DefaultAbbreviation(String, Structure, String)} instead; this one leaves the name unset
     * @param id ID of the object
     * @param parent Parent of the new abbreviation
     */
    @Deprecated(forRemoval = true)
    DefaultAbbreviation(String id, Structure parent) {
        super(id, parent);
    }

    DefaultAbbreviation(String id, Structure parent, String name) {
        // The super call must come first so getReferenceId can name the group in the error.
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
        Structure root = getParent();
        // Skips nested groups up to the first non-Group parent, so bonds are searched in the whole
        // top-level structure.
        while (root instanceof Group) {
            root = ((Group) root).getParent();
        }
        // Keeps bonds that touch the atom but are not this group's own; an atom with one internal
        // and one external bond yields just the external one.
        List<Bond> crossingBonds = root.getBonds().stream()
            .filter(bond -> bond.getStart().equals(atom) || bond.getEnd().equals(atom))
            .filter(bond -> !getBonds().contains(bond))
            .toList();
        // Two or more candidates leave no single crossing bond, so this throws; none gives a point
        // without one.
        if (crossingBonds.size() > 1) {
            throw new IllegalArgumentException(String.format("Ambigous crossing bond state for %s at attachment order %s", atom.getReferenceId(), order));
        } else if (crossingBonds.size() == 1) {
            return addAttachmentPoint(order, atom, crossingBonds.get(0));
        } else {
            return addAttachmentPoint(order, atom, null);
        }
    }

    @Override
    public int addAttachmentPoint(Integer order, Atom atom, Bond crossingBond) {
        if (atom == null) {
            throw new IllegalArgumentException("Atom has to be not null.");
        }
        if (!getAtoms().contains(atom)) {
            throw new IllegalStateException(String.format("Atom (refId=%s) is added as attachment point to Group (refId=%s), but it is not an atom of the Group.",
                    atom.getReferenceId(), getReferenceId()));
        }
        int calculatedOrder;

        // Picks the lowest free order: start at size + 1 and take the first gap in 1..size, so
        // keys {1, 3} give 2, {2, 3} give 1, {1, 2} give 3 and an empty map gives 1; a null order
        // thus never replaces a point.
        if (null == order) {
            calculatedOrder = attachmentPoints.size() + 1;
            for (int i = 1; i <= attachmentPoints.size(); i++) {
                if (!attachmentPoints.keySet().contains(i)) {
                    calculatedOrder = i;
                    break;
                }
            }
        } else {
            // An explicit order is not checked, so one already in use replaces that point.
            calculatedOrder = order;
        }

        attachmentPoints.put(calculatedOrder, new AttachmentPoint(atom, crossingBond));
        return calculatedOrder;
    }

    @Override
    @Deprecated
    public boolean updateAttachmentPoint(int order, Atom atom, Bond crossingBond) {
        for (Map.Entry<Integer, AttachmentPoint> integerAttachmentPointEntry : attachmentPoints.entrySet()) {
            Integer o = integerAttachmentPointEntry.getKey();
            if (atom == integerAttachmentPointEntry.getValue().getAtom()) {
                attachmentPoints.put(o, new AttachmentPoint(atom, crossingBond));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updateAttachmentPoint(Atom atom, Bond crossingBond) {
        for (Map.Entry<Integer, AttachmentPoint> integerAttachmentPointEntry : attachmentPoints.entrySet()) {
            // Matches by identity, not equals; the put only replaces a value under an existing key
            // and the method returns at once, so the iteration is not disturbed.
            if (atom == integerAttachmentPointEntry.getValue().getAtom()) {
                attachmentPoints.put(integerAttachmentPointEntry.getKey(), new AttachmentPoint(atom, crossingBond));
                return true;
            }
        }
        return false;
    }

    @Override
    public Optional<AttachmentPoint> updateAttachmentPoint(Bond crossingBond) {
        // Fills whichever point without a crossing bond HashMap iteration reaches first, not
        // necessarily the lowest order; if every point has one, nothing changes and empty is
        // returned.
        for (Map.Entry<Integer, AttachmentPoint> ap : attachmentPoints.entrySet()) {
            AttachmentPoint value = ap.getValue();
            if (value.getCrossingBond().isEmpty()) {
                AttachmentPoint newAp = new AttachmentPoint(value.getAtom(), crossingBond);
                attachmentPoints.put(ap.getKey(), newAp);
                return Optional.of(newAp);
            }
        }
        return Optional.empty();
    }

    /**
     * Set the name of the abbreviation.
     *
     * @param name the name to set
     * @throws IllegalArgumentException if the provided name is invalid (null or blank string)
     * @deprecated Set the name at creation time via
     * {@link #DefaultAbbreviation(String, Structure, String)}
     */
    @Override
    @Deprecated(forRemoval = true)
    public void setName(String name) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Invalid name for group " + getReferenceId() + ": Blank or unspecfied.");
        }
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<Integer, AttachmentPoint> getAttachmentPoints() {
        // A shallow copy: callers cannot add or remove points through it.
        return new HashMap<>(attachmentPoints);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Abbreviation ");
        sb.append(super.toString());
        sb.append(", name: ").append(this.name);
        sb.append("\tAttachmentPoints: ");
        sb.append(this.getAttachmentPoints().entrySet().stream().map(a -> a.getKey() + " -> " + a.getValue().getAtom().getReferenceId()).collect(Collectors.joining(", ")));
        sb.append(System.lineSeparator());
        return sb.toString();
    }
}
