/*
 * Collects an atom id, a node type name and node references, then builds a MultiAttachment or a
 * VariableAttachment, or nothing when the input is incomplete.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Builder for {@link AttachmentNode}.
 */
class AttachmentNodeBuilder implements Builder<Optional<AttachmentNode>> {

    private static final String MULTI_ATTACHMENT = "MultiAttachment";
    private static final Set<String> NODE_TYPES = Set.of(MULTI_ATTACHMENT, "VariableAttachment");

    private String atomId;
    private String nodeType;
    private final ArrayList<String> nodeReferences = new ArrayList<>();

    public void setAtomId(String id) {
        this.atomId = Objects.requireNonNull(id, "atom id cannot be null");
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    void addNodeReference(String nodeReference) {
        Objects.requireNonNull(nodeReference, "nodeReference cannot be null");
        this.nodeReferences.add(nodeReference);
    }

    @Override
    public Optional<AttachmentNode> build() {
        // Empty unless the atom id is set, the type is exactly one of the two names in NODE_TYPES,
        // and at least one reference was added.
        if (atomId == null || !isValidNodeType() || nodeReferences.isEmpty()) {
            return Optional.empty();
        }

        AttachmentNode result = nodeType.equalsIgnoreCase(MULTI_ATTACHMENT)
                ? new MultiAttachment(atomId)
                : new VariableAttachment(atomId);
        result.addNodeReferences(this.nodeReferences);
        return Optional.of(result);
    }

    private boolean isValidNodeType() {
        // The null check must come first, because sets from Set.of throw NullPointerException on
        // contains(null). The lookup is case-sensitive, so for example "multiattachment" is
        // rejected here before the case-insensitive compare in build is reached.
        return nodeType != null && !nodeType.isEmpty() && NODE_TYPES.contains(nodeType);
    }
}
