/*
 * Wraps a PositionVariationBond and precomputes one endpoint descriptor for its start atoms and
 * one for its end atoms. An endpoint with several atoms gets a synthetic id built from the prefix
 * and their reference ids, and it is marked multi so the exporters emit it as its own node. A
 * single-atom endpoint reuses that atom's id.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;

import java.util.List;

/**
 * Forwarding the information from the variable position notion to the variable attachment notion used in the CDXML format.
 *
 * Helper class that creates the ids for the variable attachment atoms.
 */
class VariableAttachment {

    private static final String VARIABLE_ATTACHMENT_ATOM_ID_PREFIX = "variable_attachment_";
    private final PositionVariationBond bond;
    private final VariableAttachmentAtom startAtom;
    private final VariableAttachmentAtom endAtom;

    VariableAttachment(PositionVariationBond bond) {
        // Must be set before the two calls below, which pass this field into each
        // VariableAttachmentAtom.
        this.bond = bond;
        this.startAtom = getVariableAttachmentAtom(List.copyOf(bond.getStartAtoms()), AtomPosition.START);
        this.endAtom = getVariableAttachmentAtom(List.copyOf(bond.getEndAtoms()), AtomPosition.END);
    }

    private VariableAttachmentAtom getVariableAttachmentAtom(List<Atom> atoms, AtomPosition position) {
        String atomId = getAtomId(atoms);
        // Multi is derived from the id: an id built from several atoms always contains the prefix.
        boolean multi = atomId.contains(VARIABLE_ATTACHMENT_ATOM_ID_PREFIX);
        return new VariableAttachmentAtom(atomId, multi, atoms, position, bond);
    }

    private String getAtomId(List<Atom> atoms) {
        // Two atoms with ids a1 and a2 give "variable_attachment_a1_a2", and a single atom gives
        // its own id; an empty list throws IndexOutOfBoundsException at get(0).
        if (1 < atoms.size()) {
            List<String> atomIds = atoms.stream()
                .map(Referenceable::getReferenceId)
                .toList();
            String idString = String.join("_", atomIds);
            return VARIABLE_ATTACHMENT_ATOM_ID_PREFIX + idString;
        } else {
            return atoms.get(0).getReferenceId();
        }
    }

    PositionVariationBond getBond() {
        return bond;
    }

    VariableAttachmentAtom getStartAtom() {
        return startAtom;
    }

    VariableAttachmentAtom getEndAtom() {
        return endAtom;
    }

    enum AtomPosition {
        START,
        END
    }

    record VariableAttachmentAtom(String id, boolean multi, List<Atom> atoms, AtomPosition position,
                                  PositionVariationBond bond) implements Referenceable {

        @Override public String getReferenceId() {
            return id;
        }

        public List<String> atomIds() {
            return atoms.stream()
                .map(Referenceable::getReferenceId)
                .toList();
        }
    }
}
