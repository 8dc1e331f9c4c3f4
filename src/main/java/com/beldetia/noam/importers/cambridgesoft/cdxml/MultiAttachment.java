package com.beldetia.noam.importers.cambridgesoft.cdxml;

/**
 * A MultiAttachment node: the atoms it names are bound together to one atom, as in a complex
 * coordinate bond (for example a ring bound to a metal through all its atoms).
 */
class MultiAttachment extends AttachmentNode {

    MultiAttachment(String atomId) {
        super(atomId);
    }
}
