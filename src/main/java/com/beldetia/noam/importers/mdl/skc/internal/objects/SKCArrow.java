package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.ArrowEnding;
import com.beldetia.noam.model.graphical.ArrowEndingStyle;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

/**
 * Represents a SKC arrow in the import process.
 */
public abstract class SKCArrow extends SKCObject {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCArrow.class);

    /**
     * Defaults to NONE. createArrow asserts that the direction is not NONE, so callers must handle
     * NONE before calling it.
     */
    ArrowDir arrowDir = ArrowDir.NONE;
    /**
     * Both stay null until their setters run. createArrow throws IllegalStateException if either
     * one is still unset.
     */
    private Double arrowHeadLength = null;
    private Double arrowHeadWidth = null;

    private ArrowType arrowType = ArrowType.LINE;
    /**
     * A null style is allowed. getHeadStyle then falls back to a block head on both sides.
     */
    private ArrowStyle arrowStyle;

    /**
     * Mapping of skc-arrow-dir code
     */
    public enum ArrowDir {
        NONE, AT_FIRST_ENDPOINT, AT_SECOND_ENDPOINT, AT_BOTH_ENDPOINTS, EQUILLIBRIUM_ARROWHEADS

//        Attribute skc-arrow-dir (Simulated Keyboarding arrow Direction) has bit flag values:
//        0x0000   no arrowheads
//        0x0001   arrowhead at 1st endpoint (“head of vector”)
//        0x0002   arrowhead at 2nd endpoint (“tail of vector”)
//        0x0003   arrowheads at both endpoints (reversible reaction)
//        0x0004   equilibrium arrowheads
    }

    /**
     * Mapping of skc-arrow-type code
     */
    public enum ArrowType {
        LINE, DASHED_LINE, DOUBLE_LINE, BLOCK, EQUILLIBRIUM, SMOOTH_SPLINE, CIRCULAR_ARC, POLYLINE

//        Attribute skc-arrow-type (Simulated Keyboarding arrow type) is integer:
//        0: straight line
//        1: dashed line
//        2: double line
//        3: block arrow
//        4: equilibrium arrow
//        5: smooth spline
//        6: circular arc
//        7: polyline
    }

    /**
     * Mapping of skc-arrow-style code
     */
    public enum ArrowStyle {
        FILLED_TRIANGLE, OPEN_TRIANGLE, OPEN_ANGLE, FILLED_BOW, OPEN_BOW, FILLED_HALF_BOW, FILLED_HALF_TRIANGLE,
        OPEN_HALF_BOW, OPEN_HALF_TRIANGLE, OPEN_HALF_ANGLE
    }

    public void setArrowType(final ArrowType arrowType) {
        this.arrowType = arrowType;
    }

    public void setArrowStyle(final ArrowStyle arrowStyle) {
        this.arrowStyle = arrowStyle;
    }

    public void setArrowDir(final ArrowDir arrowDir) {
        this.arrowDir = arrowDir;
    }

    /**
     * Sets the length of arrowhead
     *
     * @param length raw length, divided by ten
     */
    public void setArrowHeadLength(final char length) {
        // The char is read as an unsigned 16-bit value, so a raw value of 45 gives 4.5. The range
        // is 0 to 6553.5.
        arrowHeadLength = length / 10.0;
    }

    /**
     * Sets the width of arrowhead
     *
     * @param width raw width, divided by ten
     */
    public void setArrowHeadWidth(final char width) {
        arrowHeadWidth = width / 10.0;
    }

    /**
     * SKCArrow constructor
     *
     * @param tagId    Chemdraw tag ID
     * @param parent   parent object
     * @param refId to be inserted to NOAM graphical element id
     */
    SKCArrow(
            final byte tagId, final SKCObject parent, final int refId) {
        super(tagId, parent, refId);
    }

    /**
     * Arrows need no preparation step.
     */
    @Override
    public void prepare(final ComponentFactory componentFactory,
                        GraphicalElementFactory graphicalElementFactory) {
    }

    /**
     * Creates Arrow instance
     *
     * @param graphicalElementFactory used to create element
     * @param firstEndpoint           point
     * @param secondEndPoint          point
     * @return Arrow
     */
    Arrow createArrow(final GraphicalElementFactory graphicalElementFactory,
                      final Point firstEndpoint, final Point secondEndPoint) {

        // dir is never none here, since none dir is handled already
        assert (ArrowDir.NONE != arrowDir);

        // By default the head sits at the second endpoint. Only AT_FIRST_ENDPOINT swaps head and
        // tail. AT_BOTH_ENDPOINTS and EQUILLIBRIUM_ARROWHEADS keep the default placement.
        Point headLocation = secondEndPoint;
        Point tailLocation = firstEndpoint;

        if (ArrowDir.AT_FIRST_ENDPOINT == arrowDir) {
            headLocation = firstEndpoint;
            tailLocation = secondEndPoint;
        }

        if (null == arrowHeadLength) {
            throw new IllegalStateException("Arrow head is created without length.");
        }

        if (null == arrowHeadWidth) {
            throw new IllegalStateException("Arrow head is created without width.");
        }

        Arrow.ArrowType arrowType = resolveArrowType();
        ArrowEndingStyle arrowEndingStyle = getHeadStyle();
        ArrowEnding head = new ArrowEnding(headLocation, arrowEndingStyle);

        ArrowEnding tail = new ArrowEnding(tailLocation);

        // The tail gets the head style only for both-ends and equilibrium arrows. Otherwise it
        // keeps the default style of ArrowEnding.
        if (ArrowDir.AT_BOTH_ENDPOINTS == arrowDir || ArrowDir.EQUILLIBRIUM_ARROWHEADS == arrowDir) {
            tail = new ArrowEnding(tailLocation, arrowEndingStyle);
        }

        return graphicalElementFactory.createArrow(String.valueOf(refId), head,
                        tail, arrowType);
    }

    /**
     * Whole shapes map to BOTH and half shapes to LEFT. Filled shapes map to BLOCK and open shapes
     * to OPEN. A null style gives BLOCK with BOTH.
     */
    private ArrowEndingStyle getHeadStyle() {
        ArrowEndingStyle.Alignment alignment = ArrowEndingStyle.Alignment.BOTH;
        ArrowEndingStyle.Type type = ArrowEndingStyle.Type.BLOCK;

        if (null == this.arrowStyle) {
            LOGGER.debug("no style is set for arrow head");
        } else if (this.arrowStyle == ArrowStyle.OPEN_BOW) {
            alignment = ArrowEndingStyle.Alignment.BOTH;
            type = ArrowEndingStyle.Type.OPEN;
        } else if (this.arrowStyle == ArrowStyle.FILLED_TRIANGLE) {
            alignment = ArrowEndingStyle.Alignment.BOTH;
            type = ArrowEndingStyle.Type.BLOCK;
        } else if (this.arrowStyle == ArrowStyle.FILLED_BOW) {
            alignment = ArrowEndingStyle.Alignment.BOTH;
            type = ArrowEndingStyle.Type.BLOCK;
        } else if (this.arrowStyle == ArrowStyle.OPEN_ANGLE) {
            alignment = ArrowEndingStyle.Alignment.BOTH;
            type = ArrowEndingStyle.Type.OPEN;
        } else if (this.arrowStyle == ArrowStyle.OPEN_TRIANGLE) {
            alignment = ArrowEndingStyle.Alignment.BOTH;
            type = ArrowEndingStyle.Type.OPEN;
        } else if (this.arrowStyle == ArrowStyle.FILLED_HALF_BOW) {
            alignment = ArrowEndingStyle.Alignment.LEFT;
            type = ArrowEndingStyle.Type.BLOCK;
        } else if (this.arrowStyle == ArrowStyle.OPEN_HALF_BOW) {
            alignment = ArrowEndingStyle.Alignment.LEFT;
            type = ArrowEndingStyle.Type.OPEN;
        } else if (this.arrowStyle == ArrowStyle.OPEN_HALF_ANGLE) {
            alignment = ArrowEndingStyle.Alignment.LEFT;
            type = ArrowEndingStyle.Type.OPEN;
        } else if (this.arrowStyle == ArrowStyle.OPEN_HALF_TRIANGLE) {
            alignment = ArrowEndingStyle.Alignment.LEFT;
            type = ArrowEndingStyle.Type.OPEN;
        } else if (this.arrowStyle == ArrowStyle.FILLED_HALF_TRIANGLE) {
            alignment = ArrowEndingStyle.Alignment.LEFT;
            type = ArrowEndingStyle.Type.BLOCK;
        } else {
            // Only a style value with no branch above reaches this line.
            throw new IllegalStateException("No mapping for skc-arrow-style (to Arrow.ArrowHeadType) " + this.arrowStyle);
        }

        // Unboxing relies on createArrow having already checked that length and width are set.
        return new ArrowEndingStyle(arrowHeadLength, arrowHeadWidth, type, alignment);
    }

    /**
     * Only DOUBLE_LINE and EQUILLIBRIUM give DOUBLE. All other types, including block, spline, arc
     * and polyline, become SINGLE.
     */
    private Arrow.ArrowType resolveArrowType() {
        if (this.arrowType == ArrowType.DOUBLE_LINE || this.arrowType == ArrowType.EQUILLIBRIUM) {
            return Arrow.ArrowType.DOUBLE;
        }

        return Arrow.ArrowType.SINGLE;
    }
}
