/*
 * Writes an R-group definition as an altgroup element. Its attributes frame the atoms of every
 * alternative, and its children are one molecule per alternative followed by the definition's name
 * label. The frames come from the atoms' bounding box, which collectBoundsOfAtoms builds. When no
 * atom has a location, no frame attributes are written.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import java.util.Objects;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.utility.GeomUtilities;

import java.util.List;
import java.util.Optional;

/**
 * Exports markush definitions into CDXML format.
 *
 */
public class RDefinitionExporter extends CdxmlExporterSupport implements Exporter {
    
    /**
     * Padding added on every side of the atoms' bounding box to form the group frame.
     */
    private static final double GROUP_FRAME_MARGIN = 0.615;
    /**
     * Height of the label band that sits directly above the group frame.
     */
    private static final double TEXT_FRAME_HEIGHT = 1.23;
    private final RDefinition rDefinition;

    RDefinitionExporter(RDefinition rDefinition, CdxmlExporterContext context) {
        super(context);
        this.rDefinition = rDefinition;
    }

    @Override
    public void export() {
        beginElement("altgroup");
        appendAttributes();
        endElement();
        increaseIndentLevel();
        exportChildren();
        decreaseIndentLevel();
        closeElement();
    }

    private void appendAttributes() {
        appendAttributeWithSpace("id", getContext().getIdFor(rDefinition));
        // Worked case: atoms at (0,0) and (2,1) give bounds from (0,1) to (2,0). The group frame
        // then runs from (-0.615,1.615) to (2.615,-0.615), and the text frame runs from
        // (-0.615,2.845) to the group frame's top-right corner.
        collectBoundsOfAtoms().ifPresent(bounds -> {
            Point groupFrameTopLeft = GeomUtilities.sum(
                bounds.getTopLeft(),
                new Point(-GROUP_FRAME_MARGIN, GROUP_FRAME_MARGIN));
            Point groupFrameBottomRight = GeomUtilities.sum(
                bounds.getBottomRight(),
                new Point(GROUP_FRAME_MARGIN, -GROUP_FRAME_MARGIN));
            Bounds groupFrameBounds = new Bounds(groupFrameTopLeft, groupFrameBottomRight);
            Point textFrameTopLeft = GeomUtilities.sum(groupFrameTopLeft,
                new Point(0.0, TEXT_FRAME_HEIGHT));
            Point textFrameBottomRight = groupFrameBounds.getTopRight();

            appendNamedBounds("TextFrame", List.of(textFrameTopLeft, textFrameBottomRight));
            appendNamedBounds("GroupFrame", List.of(groupFrameTopLeft, groupFrameBottomRight));
        });
    }

    private Optional<Bounds> collectBoundsOfAtoms() {
        List<Point> atomLocations = rDefinition.getAlternatives()
            .stream()
            .flatMap(structure -> structure.getAtoms().stream())
            .map(Atom::getLocation)
            .filter(Objects::nonNull)
            .toList();

        if (atomLocations.isEmpty()) {
            return Optional.empty();
        }

        // The maxima start at -Double.MAX_VALUE, not Double.MIN_VALUE, because the latter is the
        // smallest positive double and a negative coordinate could never replace it as the
        // maximum.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        for (Point p : atomLocations) {
            if (p.getX() < minX) {
                minX = p.getX();
            }

            if (p.getY() < minY) {
                minY = p.getY();
            }

            if (p.getX() > maxX) {
                maxX = p.getX();
            }

            if (p.getY() > maxY) {
                maxY = p.getY();
            }
        }

        // The top-left corner takes the largest y, so y grows upward in this box.
        return Optional.of(new Bounds(new Point(minX, maxY), new Point(maxX, minY)));
    }

    private void exportChildren() {
        // Molecules are written before the label, so the name label is always the last child of
        // the altgroup.
        rDefinition.getAlternatives().forEach(alt -> new MoleculeExporter(alt, context).export());
        new FormattedLabelExporter(rDefinition.getName(), getContext()).export();
    }
}
