/*
 * Collects stroke, shadow-offset and point settings for a plain graphical element and turns them
 * into one through build. build needs a reference id and asks the subclass for an instance via
 * createInstance. It then applies the stroke settings, and a shadow only when both offsets are
 * present, and keeps the result in graphicalElement for subclasses. Points go into the shared
 * PointsSetter, which subclasses read when creating the instance or computing bounds.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.LineStyle;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;
import com.beldetia.noam.model.graphical.Shadow;

import java.util.Optional;

public abstract class PlainGraphicalElementBuilder<T extends PlainGraphicalElement> extends GraphicalElementBuilder<T>
        implements HavingPoints {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlainGraphicalElementBuilder.class);

    /**
     * Shared with subclasses: addPoint appends here, and createInstance or buildBounds read the
     * points gathered so far.
     */
    protected final PointsSetter pointsSetter = new PointsSetter();


    protected Double lineThickness;
    protected Color lineColor;
    protected LineStyle lineStyle;
    protected Shadow shadow;

    private Double offsetX;
    private Double offsetY;
    /**
     * Holds the element from the last successful build and is left unchanged when build returns
     * empty.
     */
    protected T graphicalElement;

    PlainGraphicalElementBuilder(GraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory);
    }

    abstract Optional<T> createInstance();

    @Override
    public Optional<T> build() {
        // A missing reference id ends the build before createInstance runs, so no subclass factory
        // call happens.
        if (referenceId == null) {
            LOGGER.warn("Reference id is null, graphical element creation is skipped.");
            return Optional.empty();
        }
        Optional<T> graphicalElementOpt = createInstance();
        if (graphicalElementOpt.isEmpty()) {
            LOGGER.warn("Graphical element creation is unsuccessful.");
            return Optional.empty();
        }
        // Stroke and shadow are applied after creation, so a subclass that overrides build and
        // calls super first receives an element that already has them.
        this.graphicalElement = graphicalElementOpt.get();
        setStrokeFor(this.graphicalElement);
        setShadowFor(this.graphicalElement);
        return Optional.of(this.graphicalElement);
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
    }

    public void setLineThickness(double lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * The text must match a LineStyle constant name exactly. An unknown name is logged and keeps
     * any style set earlier.
     */
    public void setLineStyle(String stringLineStyle) {
        try {
            this.lineStyle = LineStyle.valueOf(stringLineStyle);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Unknown line style in CXON ({})", stringLineStyle);
        }
    }


    public void setOffsetX(Double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(Double offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void addPoint(Point location) {
        pointsSetter.addPoint(location);
    }


    /**
     * Each stroke attribute is copied only when set. An unset thickness or colour is logged and an
     * unset style is skipped, so the element keeps its own value.
     */
    protected void setStrokeFor(T graphicalElement) {
        if (null == this.lineThickness) {
            LOGGER.info("No line thickness is set on {}.");
        } else {
            graphicalElement.setLineThickness(this.lineThickness);
        }

        if (null == this.lineColor) {
            LOGGER.info("No line color is set on {}.");
        } else {
            graphicalElement.setLineColor(this.lineColor);
        }

        if (this.lineStyle != null) {
            graphicalElement.setLineStyle(this.lineStyle);
        }
    }

    /**
     * A shadow is created only when both offsets were given. If either is missing, nothing is set
     * on the element and the other offset is ignored.
     */
    protected void setShadowFor(T graphicalElement) {
        if (this.offsetX == null) {
            LOGGER.warn("Shadow has no offsetX, it cannot be built.");
            return;
        }

        if (this.offsetY == null) {
            LOGGER.warn("Shadow has no offsetY, it cannot be built.");
            return;
        }

        graphicalElement.setShadow(new Shadow(this.offsetX, this.offsetY));
    }

    /**
     * Bounds come from the points added so far, and BoundsBuilder decides whether a result exists.
     */
    protected Optional<Bounds> buildBounds() {
        return new BoundsBuilder(this.pointsSetter.getPoints()).build();
    }
}
