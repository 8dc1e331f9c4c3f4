/*
 * Routes each kind of graphical element to the exporter that writes it as CDXML, with every
 * exporter sharing one context. Callers hand a generic element to dispatchVisit, whose accept call
 * comes back into the visit method for that element's type. Paths are split by point count between
 * a line exporter and a curve exporter, and images whose data cannot be handled are skipped with a
 * warning.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.Base64EncodedImage;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.graphical.CompositeGraphicalElement;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.graphical.PlusSign;
import com.beldetia.noam.model.graphical.Polygon;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.graphical.RoundedRectangle;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.graphical.UrlBasedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CdxmlGraphicalElementVisitor implements GraphicalElementVisitor {

	private static final Logger LOGGER = LoggerFactory.getLogger(CdxmlGraphicalElementVisitor.class);

	/**
	 * Passed unchanged to every exporter created here, so they all write through the same writer
	 * and ID tables.
	 */
	private final CdxmlExporterContext context;

	CdxmlGraphicalElementVisitor(CdxmlExporterContext context) {
		this.context = context;
	}

	public void visit(Arc arc) {
		new ArcExporter(arc, context).export();
	}

	public void visit(Arrow arrow) {
		new ArrowExporter(arrow, context).export();
	}

	public void visit(Bracket bracket) {
		new BracketExporter(bracket, context).export();
	}

	public void visit(Ellipse ellipse) {
		new EllipseExporter(ellipse, context).export();
	}

	public void visit(Polygon polygon) {
		new PolygonExporter(polygon, context).export();
	}

	public void visit(Path path) {
		// a two-point path is written as a plain line
		if (2 == path.getPoints().size()) {
			new PathAsLineExporter(path, context).export();
		} else {
			// Any other point count, fewer than two included, goes to the curve exporter.
			new PathAsCurveExporter(path, context).export();
		}
	}

	public void visit(Rectangle rectangle) {
		new RectangleExporter(rectangle, context).export();
	}

	public void visit(RoundedRectangle roundedRectangle) {
		new RoundedRectangleExporter(roundedRectangle, context).export();
	}

	public void visit(TextBox textBox) {
		new TextBoxExporter(textBox, context, false).export();
	}

	public void visit(Base64EncodedImage base64EncodedImage) {
		// An IllegalArgumentException raised while decoding or exporting the image is caught here,
		// so a bad image is left out without stopping the rest of the document.
		try {
			ImageDataDecoder decoder = new ImageDataDecoder(base64EncodedImage);
			new ImageExporter(decoder, context).export();
		} catch (IllegalArgumentException e) {
            // Only this message is logged; the exception itself is not passed to the logger.
            LOGGER.warn("Image data cannot be exported");
		}
	}

	public void visit(UrlBasedImage urlBasedImage) {
		//TODO	implement UrlBasedImage exporting
	}

	public void visit(PlusSign plusSign) {
		new PlusSignExporter(plusSign, context).export();
	}


	public void visit(CompositeGraphicalElement compositeGraphicalElement) {
		//TODO implement composite graphical element exporting
	}

	@Override
	public void dispatchVisit(GraphicalElement graphicalElement) {
		// accept calls back the visit overload that matches the element's runtime type.
		graphicalElement.accept(this);
	}
}
