/*
 * Routes each graphical element to the exporter for its kind by double dispatch: dispatchVisit
 * calls the element's accept, which calls back the visit overload for its concrete type. Text
 * boxes, plus signs, arcs, arrows, brackets, ellipses, paths and rectangles are written by their
 * exporters. Those exporters all share the writer and the one id generator created with this
 * visitor. Images, lone pairs, polygons, radicals and rounded rectangles produce no output and are
 * only logged at info level.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.Base64EncodedImage;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.LonePair;
import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.graphical.PlusSign;
import com.beldetia.noam.model.graphical.Polygon;
import com.beldetia.noam.model.graphical.Radical;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.RoundedRectangle;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.graphical.UrlBasedImage;
import com.beldetia.noam.model.utility.IdGenerator;

class ExporterGraphicalElementVisitor implements GraphicalElementVisitor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExporterGraphicalElementVisitor.class);

    private final DocumentWriter writer;
    /**
     * Created once per visitor with prefix "o", so every element exported through one visitor, and
     * thus through one document export, draws ids from the same generator.
     */
    private final IdGenerator idGenerator;

    ExporterGraphicalElementVisitor(DocumentWriter writer) {
        this.writer = writer;
        this.idGenerator = new IdGenerator("o", 2);
    }

    @Override
    public void dispatchVisit(GraphicalElement visitable) {
        visitable.accept(this);
    }

    @Override
    public void visit(TextBox textBox) {
        new TextBoxExporter(textBox, writer, idGenerator).export();
    }

    @Override
    public void visit(Base64EncodedImage image) {
        // The message carries the full base64 content, so a large image produces a long log line.
        LOGGER.info("Mrv does not support image export. The base64 encoded image (refId=\"{}\") with content \"{}\" is skipped.",
            image.getReferenceId(),
            image.getContent());
    }

    @Override
    public void visit(UrlBasedImage image) {
        LOGGER.info("Mrv does not support image export. The url-based image (refId=\"{}\") with url \"{}\" is skipped.",
            image.getReferenceId(),
            image.getUrl());
    }

    @Override
    public void visit(PlusSign plusSign) {
        new PlusSignExporter(plusSign, writer, idGenerator).export();
    }

    @Override
    public void visit(Arc arc) {
        new ArcExporter(arc, writer, idGenerator).export();
    }

    @Override
    public void visit(Arrow arrow) {
        new ArrowExporter(arrow, writer, idGenerator).export();
    }

    @Override
    public void visit(Bracket bracket) {
        new BracketExporter(bracket, writer, idGenerator).export();
    }

    @Override
    public void visit(Ellipse ellipse) {
        // Ellipses are written by CircleExporter.
        new CircleExporter(ellipse, writer, idGenerator).export();
    }

    @Override
    public void visit(LonePair lonePair) {
        LOGGER.info("Lone pair mrv-export is not implemented yet. The graphical element with refId=\"{}\" is skipped.",
            lonePair.getReferenceId());
    }

    @Override
    public void visit(Polygon polygon) {
        LOGGER.info("Polygon mrv-export is not implemented yet. The graphical object with refId=\"{}\" is skipped.",
            polygon.getReferenceId());
    }

    @Override
    public void visit(Path polyLine) {
        // Path elements are written by LineExporter.
        new LineExporter(polyLine, writer, idGenerator).export();
    }

    @Override
    public void visit(Radical radical) {
        LOGGER.info("Radical mrv-export is not implemented yet. The graphical element with refId=\"{}\" is skipped.",
            radical.getReferenceId());
    }

    @Override
    public void visit(Rectangle rectangle) {
        new RectangleExporter(rectangle, writer, idGenerator).export();
    }

    @Override
    public void visit(RoundedRectangle roundedRectangle) {
        LOGGER.info("Rounded rectangle mrv-export is not implemented yet. The graphical object with refId=\"{}\" is skipped.",
            roundedRectangle.getReferenceId());
    }
}
