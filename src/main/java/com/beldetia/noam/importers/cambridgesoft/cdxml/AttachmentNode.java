package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A CDXML node that stands for several atoms at once: its Attachments name the atoms, and the bond
 * drawn to the node is a bond to all of them. The node is read as an atom and turned into the
 * bond it stands for once its molecule is read (see {@link MultiAttachmentManager} and
 * {@link VariableAttachmentManager}).
 */
abstract class AttachmentNode {

    private final String atomId;

    private final List<String> nodeReferences = new ArrayList<>();

    private Point location;

    AttachmentNode(String atomId) {
        this.atomId = Objects.requireNonNull(atomId, "atom id cannot be null");
    }

    /**
     * {@return the id of the atom that the node was read as}
     */
    String getAtomId() {
        return atomId;
    }

    void addNodeReferences(List<String> references) {
        nodeReferences.addAll(references);
    }

    /**
     * {@return the ids of the atoms the node stands for, in the order they were read}
     */
    List<String> getNodeReferences() {
        return List.copyOf(nodeReferences);
    }

    void setLocation(Point location) {
        this.location = location;
    }

    /**
     * {@return where the node was drawn, null when unknown}
     */
    Point getLocation() {
        return location;
    }
}
