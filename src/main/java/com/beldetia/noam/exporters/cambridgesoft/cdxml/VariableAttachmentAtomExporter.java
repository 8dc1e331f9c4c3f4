/*
 * Exports a variable attachment endpoint as a CDXML node of type "VariableAttachment" whose
 * reference is the endpoint descriptor itself. Its location is read from the bond's custom display
 * properties, using the start or end location according to the endpoint's position. Its
 * attachments list the context ids of the atoms it stands for.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.CustomBondDisplayProperties;
import com.beldetia.noam.model.geom.Point;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Exporter for a new node, which represent potential attachment points of an atom.
 */
public class VariableAttachmentAtomExporter extends NodeExporter {

    private final VariableAttachment.VariableAttachmentAtom atom;

    VariableAttachmentAtomExporter(VariableAttachment.VariableAttachmentAtom atom, CdxmlExporterContext context) {
        super(context);
        this.atom = atom;
    }

    @Override protected Referenceable getReference() {
        return atom;
    }

    @Override protected Optional<Point> getLocation() {
        return getContext().getDocument()
            .getCustomDisplayProperties()
            .getDisplayProperties(atom.bond())
            .flatMap(getLocation(atom));
    }

    @Override protected Optional<String> getNodeType() {
        return Optional.of("VariableAttachment");
    }

    @Override protected Optional<String> getAttachments() {
        String attachments = atom.atoms().stream()
            .map(atom -> getContext().getIdFor(atom))
            .collect(Collectors.joining(" "));
        return Optional.of(attachments);
    }

    private static Function<CustomBondDisplayProperties, Optional<Point>> getLocation(
        VariableAttachment.VariableAttachmentAtom attachmentAtom
    ) {
        return attachmentAtom.position() == VariableAttachment.AtomPosition.START
            ? CustomBondDisplayProperties::getStartLocation
            : CustomBondDisplayProperties::getEndLocation;
    }
}
