package com.beldetia.noam.exporters.cambridgesoft.cdxml;

/**
 * Writes the VariableAttachment nodes of a position variation bond: one for each end that stands
 * for several atoms.
 */
class VariableAttachmentNodesExporter implements Exporter {

    private final VariableAttachment variableAttachment;
    private final CdxmlExporterContext context;

    VariableAttachmentNodesExporter(VariableAttachment variableAttachment, CdxmlExporterContext context) {
        this.variableAttachment = variableAttachment;
        this.context = context;
    }

    @Override
    public void export() {
        if (variableAttachment.getStartAtom().multi()) {
            new VariableAttachmentAtomExporter(variableAttachment.getStartAtom(), context).export();
        }
        if (variableAttachment.getEndAtom().multi()) {
            new VariableAttachmentAtomExporter(variableAttachment.getEndAtom(), context).export();
        }
    }
}
