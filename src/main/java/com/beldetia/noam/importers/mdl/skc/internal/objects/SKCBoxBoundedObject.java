package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.WithLine;
import com.beldetia.noam.tools.geom.PointFactory;

import java.util.function.DoubleBinaryOperator;
import java.util.function.ToDoubleFunction;

/**
 * Represents a stored SKC object in the import process.
 */
public abstract class SKCBoxBoundedObject extends SKCObject implements SKCObjCoordsOwner {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCBoxBoundedObject.class);

    /**
     * Bottom left point of the bounding box.
     */
    Point bottomLeft;
    /**
     * Bottom right point of the bounding box.
     */
    Point bottomRight;
    /**
     * Top left point of the bounding box.
     */
    Point topLeft;
    /**
     * Top right point of the bounding box.
     */
    Point topRight;

    /**
     * The four corners are built from two x and two y values. This must run before getBoundingBox;
     * otherwise the corners are null.
     */
    @Override
    public void setCoords(final int leftX, final int topY,
            final int rightX, final int bottomY) {
        SKCPointFactory pf = new SKCPointFactory();
        this.bottomLeft = pf.create(leftX, bottomY);
        this.bottomRight = pf.create(rightX, bottomY);
        this.topLeft = pf.create(leftX, topY);
        this.topRight = pf.create(rightX, topY);
    }

    SKCBoxBoundedObject(final byte tagId, final SKCObject parent,
                        final int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(final ComponentFactory componentFactory,
                        GraphicalElementFactory graphicalElementFactory) {
    }

    /**
     * Min and max are taken over all four corners, so the box is still correct when converted top
     * and bottom, or left and right, come out swapped. For example, x values of 10 and 2 give min
     * 2 and max 10.
     */
    Bounds getBoundingBox() {
        final PointFactory pf = new PointFactory();
        return new Bounds(pf.create(aggregate(Point::getX, Math::min),
                aggregate(Point::getY, Math::min)),
                pf.create(aggregate(Point::getX, Math::max),
                        aggregate(Point::getY, Math::max)));
    }

    private double aggregate(ToDoubleFunction<Point> getter,
                             DoubleBinaryOperator aggregator) {
        return aggregator.applyAsDouble(
                aggregator.applyAsDouble(
                        aggregator.applyAsDouble(
                                getter.applyAsDouble(bottomLeft),
                                getter.applyAsDouble(bottomRight)),
                        getter.applyAsDouble(topLeft)),
                getter.applyAsDouble(topRight));
    }

    /**
     * Calculate the NOAM color based on fill-color and fill-style-brush.
     *
     * @return color
     */
    protected Color calculateFillColor() {
        // If neither colour nor brush is set, the result is null. A colour alone implies a solid
        // brush. A brush alone uses white as the base.
        Color base = getFillColor();
        Brush brush = getFillStyleBrush();

        // The flag is only logged and never changes the returned colour.
        if (isTransparentFlag()) {
            LOGGER.warn("Transparent flag is turned on, but it is ignored.");
        }

        if (null == base && null == brush) {
            // no color information is set, no fill color is set
            return null;
        } else if (null == brush) {
            // base color is defined, but no brush is set
            // with brush=solid
            brush = Brush.SOLID;
        } else  if (null == base) {
            // brush is defined, but no base color is set
            // white is used as base color
            base = Color.WHITE;
        }

        int alpha;
        // NONE makes the fill fully transparent (alpha 0). Every other brush gives opaque 255, so
        // pattern brushes are not reproduced.
        switch (brush) {
            case NONE:
                alpha = 0;
                break;

            // partial transparence is ignored, but not set to totaly transparent
            default:
                alpha = 255;
                break;
        }

        return new Color(base, alpha);
    }

    void setShapeProperties(final WithLine shape) {
        shape.setLineColor(this.getColor());
        shape.setLineThickness(this.getPenWidth());
        shape.setLineStyle(this.getLineStyle());
    }
}
