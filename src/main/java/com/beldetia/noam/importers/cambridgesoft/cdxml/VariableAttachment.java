package com.beldetia.noam.importers.cambridgesoft.cdxml;

/**
 * A VariableAttachment node: the atom bound to it may be bound to any one of the atoms it names,
 * as in a position variation bond.
 */
class VariableAttachment extends AttachmentNode {

    VariableAttachment(String atomId) {
        super(atomId);
    }
}
