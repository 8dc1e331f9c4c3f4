package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NOAMShape;
import com.beldetia.noam.model.utility.Bounds;

import java.util.function.DoubleBinaryOperator;
import java.util.function.ToDoubleFunction;

/**
 * An abstract base class for objects bounded by a box.
 *
 */
public abstract class SKCBoxBoundedObject extends SKCObject implements SKCObjCoordsOwner {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCBoxBoundedObject.class);
    Point bottomLeft;
    Point bottomRight;
    Point topLeft;
    Point topRight;

    /**
     * This must be called before getBoundingBox, because the four corners stay null until then.
     */
    @Override
    public void setCoords(final int leftX, final int topY, final int rightX, final int bottomY) {
        SKCPointFactory pf = new SKCPointFactory();
        bottomLeft = pf.create(leftX, bottomY);
        bottomRight = pf.create(rightX, bottomY);
        topLeft = pf.create(leftX, topY);
        topRight = pf.create(rightX, topY);
    }

    /**
     * Do the constructor.
     * @param tagId Do the tagId.
     * @param parent Do the parent.
     * @param refId Do the correspondent refId.
     */
    SKCBoxBoundedObject(final byte tagId, final SKCObject parent,
            final int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(final NOAMComponentFactory componentFactory,
            final NOAMGraphicalElementFactory graphicalElementFactory) {
        //nothing to do
    }

    /**
     * Returns the bounding box.
     * @return Bounds
     */
    Bounds getBoundingBox() {
        // Taking min and max over all four corners gives a normalized box even if left and right,
        // or top and bottom, arrive swapped. For example, x values 10 and 2 give a box from 2 to
        // 10.
        final PointFactory pf = new PointFactory();
        return new Bounds(
                pf.create(
                        aggregate(Point::getX, Math::min),
                        aggregate(Point::getY, Math::min)),
                pf.create(
                        aggregate(Point::getX, Math::max),
                        aggregate(Point::getY, Math::max)));
    }

    /**
     * @param getter Do the getter.
     * @param aggregator Do the aggregator.
     * @return double.
     */
    private double aggregate(final ToDoubleFunction<Point> getter, final DoubleBinaryOperator aggregator) {
        // This folds the getter over the four corners. With min or max as the aggregator, the
        // order of the corners does not change the result.
        return aggregator.applyAsDouble(
                aggregator.applyAsDouble(
                        aggregator.applyAsDouble(
                                getter.applyAsDouble(bottomLeft),
                                getter.applyAsDouble(bottomRight)),
                        getter.applyAsDouble(topLeft)),
                getter.applyAsDouble(topRight));
    }

    /**
     *
     * @return the fill color, or null if neither fill color nor brush is set.
     */
    private Color calculateFillColor() {
        Color fillColor = getFillColor();
        Brush fillStyleBrush = getFillStyleBrush();
        // The transparent flag is only reported. Transparency comes solely from the brush.
        if (isTransparentFlag()) {
            LOGGER.warn("Transparent flag is turned on, but it is ignored.");
        }

        // If neither value is set, the shape gets no fill at all. A colour without a brush is
        // drawn solid, and a brush without a colour is drawn white.
        if (null == fillColor && null == fillStyleBrush) {
            return null;
        } else if (null == fillStyleBrush) {
            fillStyleBrush = SKCObject.Brush.SOLID;
        } else if (null == fillColor) {
            fillColor = Color.WHITE;
        }

        // A NONE brush keeps the colour but makes it fully transparent (alpha 0). Every other
        // brush is fully opaque, and its pattern itself is not carried over.
        int alpha = 255;
        switch (fillStyleBrush) {
        case NONE:
            alpha = 0;
            break;

        default:
            // intensionally empty, the alpha remains the same.
            break;
        }

        fillColor = new Color(fillColor, alpha);

        return fillColor;
    }

    /**
     * @param shape The shape to set the line and fill properties on.
     */
    void setShapeProperties(final NOAMShape shape) {
        shape.setLineColor(getColor());
        shape.setLineThickness(getPenWidth());
        shape.setLineStyle(getLineStyle());
        shape.setFillColor(calculateFillColor());
    }
}
