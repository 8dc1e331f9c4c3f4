/*
 * Collects graphical elements into one JSON array. dispatchVisit passes itself to the element's
 * accept method, so the element's own type can pick the matching visit overload. Each exported
 * overload wraps the element in its dedicated exporter and appends that exporter's JSON to the
 * shared array. Lone pairs, polygons, radicals and rounded rectangles are only logged at info
 * level and add nothing. Callers visit every element first and then read the array.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonArray;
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

class ExporterGraphicalElementVisitor implements GraphicalElementVisitor {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ExporterGraphicalElementVisitor.class);

    /**
     * Shared by every visit call and never cleared, so one visitor instance gathers the output of
     * all visited elements in visit order. Reusing the instance for another drawing would mix the
     * results.
     */
    private final JsonArray jsonArrayForGraphObjects = new JsonArray();

    @Override
    public void dispatchVisit(GraphicalElement visitable) {
        // The visitor itself is passed so the element can call back the overload for its runtime
        // type.
        visitable.accept(this);
    }

    public void visit(TextBox textBox) {
        jsonArrayForGraphObjects.addValue(new TextBoxExporter(textBox).toJson());
    }

    public void visit(Base64EncodedImage image) {
        jsonArrayForGraphObjects.addValue(new Base64ContentImageExporter(image).toJson());
    }

    public void visit(UrlBasedImage image) {
        jsonArrayForGraphObjects.addValue(new UrlBasedImageExporter(image).toJson());
    }

    public void visit(PlusSign plusSign) {
        jsonArrayForGraphObjects.addValue(new PlusSignExporter(plusSign).toJson());
    }

    public void visit(Arc arc) {
        jsonArrayForGraphObjects.addValue(new ArcExporter(arc).toJson());
    }

    public void visit(Arrow arrow) {
        jsonArrayForGraphObjects.addValue(new ArrowExporter(arrow).toJson());
    }

    public void visit(Bracket bracket) {
        jsonArrayForGraphObjects.addValue(new BracketExporter(bracket).toJson());
    }

    public void visit(Ellipse ellipse) {
        jsonArrayForGraphObjects.addValue(new EllipseExporter(ellipse).toJson());
    }

    /**
     * Skipped kinds leave no entry, so the array can hold fewer items than elements visited.
     */
    public void visit(LonePair lonePair) {
        LOGGER.info("Skipping lonePair export, not implemented yet");
    }

    public void visit(Polygon polygon) {
        LOGGER.info("Skipping polygon export, not implemented yet");
    }

    public void visit(Path path) {
        jsonArrayForGraphObjects.addValue(new PathExporter(path).toJson());
    }

    public void visit(Radical radical) {
        LOGGER.info("Skipping radical export, not implemented yet");
    }

    public void visit(Rectangle rectangle) {
        jsonArrayForGraphObjects.addValue(new RectangleExporter(rectangle).toJson());
    }

    public void visit(RoundedRectangle roundedRectangle) {
        LOGGER.info("Skipping roundedRectangle export, not implemented yet");
    }

    /**
     * Returns the live array, not a copy, so any later visit still appends to what the caller
     * holds.
     */
    public JsonArray getJsonArrayForGraphObjects() {
        return jsonArrayForGraphObjects;
    }
}
