/*
 * Everything is written as attributes of one self-closing element, so the order of these calls is
 * the attribute order in the output.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.graphical.Polygon;

import java.util.stream.Collectors;

/**
 * Writes a Path as a curve element through its points; a Polygon's curve is closed.
 */
class PathAsCurveExporter extends CdxmlExporterSupport implements Exporter {

    private final Path path;

    PathAsCurveExporter(Path path, CdxmlExporterContext context) {
        super(context);
        this.path = path;
    }

    @Override
    public void export() {
        beginElement("curve");
        appendAttributeWithSpace("id", getContext().getIdFor(path));
        // Color and width are written only when the path has them.
        path.getLineColor().ifPresent(color -> new ColorExporter(color, getContext()).export());
        path.getLineThickness().ifPresent(width -> appendAttributeWithSpace("LineWidth", width.doubleValue()));
        // This instanceof check is what lets PolygonExporter reuse this class without overriding
        // anything.
        if (path instanceof Polygon) {
            appendAttributeWithSpace("Closed", "yes");
        }
        // Each point becomes its 2D text, and the texts are joined by single spaces. An empty
        // point list gives an empty CurvePoints value.
        appendAttributeWithSpace("CurvePoints", path.getPoints().stream()
                .map(this::get2DPointWithSpace)
                .collect(Collectors.joining(" ")));
        selfCloseElement();
    }
}
