/*
 * Collects the endpoints, head size and type of an arrow through setters and turns them into a
 * stroked arrow element via the factory when build is called. The head and tail points are
 * required. A missing type falls back to single, and stroke settings come from the shared stroke
 * base.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.graphical;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

import java.util.Optional;

public class ArrowBuilder extends GraphicalObjectBuilderWithStroke {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArrowBuilder.class);
    private Point head, tail;
    /**
     * Head length and width are primitives, so if their setters are never called the factory
     * receives 0.0 for each.
     */
    private double headLength;
    private double headWidth;
    private NOAMArrow.ArrowType arrowType;

    public ArrowBuilder(NOAMGraphicalElementFactory graphicalElementFactory) {
        super(graphicalElementFactory, "arrow");
    }

    public void setHead(Point head) {
        this.head = head;
    }

    public void setTail(Point tail) {
        this.tail = tail;
    }

    public void setHeadLength(double headLength) {
        this.headLength = headLength;
    }

    public void setHeadWidth(double headWidth) {
        this.headWidth = headWidth;
    }

    public void setArrowType(NOAMArrow.ArrowType arrowType) {
        this.arrowType = arrowType;
    }

    @Override
    public Optional<NOAMGraphicalElement> build() {

        // The default is written back into the field before the point checks, so it stays set for
        // later build calls even when this one returns empty.
        if (null == arrowType) {
            LOGGER.info("Arrow type is not set. Defaulting it to be single.");
            arrowType = NOAMArrow.ArrowType.SINGLE;
        }

        if (null == head) {
            LOGGER.warn("Arrow head is missing. Skipping arrow creation.");
            return Optional.empty();
        }

        if (null == tail) {
            LOGGER.warn("Arrow tail is missing. Skipping arrow creation.");
            return Optional.empty();
        }

        NOAMArrow arrow = graphicalElementFactory.createArrow(head, tail, arrowType, headLength, headWidth);
        addStrokeTo(arrow);
        return Optional.of(arrow);
    }

}
