/*
 * Writes the node that stands for the start side of a multi-atom coordinate bond. It is a
 * MultiAttachment node whose Attachments attribute lists the bond's start atoms, placed at the
 * bond's custom start location when one exists.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.CustomBondDisplayProperties;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;
import java.util.stream.Collectors;

class MultiAttachmentAtomExporter extends NodeExporter {

    private final MultiAttachment multiAttachment;

    MultiAttachmentAtomExporter(MultiAttachment multiAttachment, CdxmlExporterContext context) {
        super(context);
        this.multiAttachment = multiAttachment;
    }

    @Override
    protected Referenceable getReference() {
        return multiAttachment;
    }

    @Override
    protected Optional<String> getNodeType() {
        return Optional.of("MultiAttachment");
    }

    @Override
    protected Optional<Point> getLocation() {
        // With no custom start location, the node gets no position attribute.
        return getContext().getDocument().getCustomDisplayProperties()
                .getDisplayProperties(multiAttachment.getBond())
                .flatMap(CustomBondDisplayProperties::getStartLocation);
    }

    @Override
    protected Optional<String> getAttachments() {
        // Ids are joined by single spaces; for example, start atoms with ids 4 and 9 give "4 9".
        // An empty start-atom list still writes an empty Attachments attribute.
        String attachments = multiAttachment.getBond().getStartAtoms().stream().map(atom -> getContext().getIdFor(atom)).collect(Collectors.joining(" "));
        return Optional.of(attachments);
    }
}
