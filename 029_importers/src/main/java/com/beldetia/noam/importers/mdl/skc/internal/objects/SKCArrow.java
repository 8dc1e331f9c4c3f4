package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMArrow;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

/**
 * A Superclass for the arrowheaded elements.
 *
 */

public abstract class SKCArrow extends SKCObject {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCArrow.class);
    /**
     * This is the fallback NOAM type for SKC arrow types that have no equivalent. Subclasses in
     * the package can replace it.
     */
    NOAMArrow.ArrowType defaultArrowType = NOAMArrow.ArrowType.SINGLE;

    /**
     * The placement of the arrowheads.
     */
    ArrowDir arrowDir = ArrowDir.NONE;

    private Double arrowHeadLength = null;

    private Double arrowHeadWidth = null;

    /**
     * An enum holding the different arrowhead placements
     */
    public enum ArrowDir {
        NONE,
        AT_FIRST_ENDPOINT,
        AT_SECOND_ENDPOINT,
        AT_BOTH_ENDPOINTS,
        EQUILLIBRIUM_ARROWHEADS
    }

    /**
     * The arrow type.
     */
    private ArrowType arrowType = ArrowType.LINE;

    /**
     * An enum holding the different arrow types
     */
    public enum ArrowType {
        LINE,
        DASHED_LINE,
        DOUBLE_LINE,
        BLOCK,
        EQUILLIBRIUM,
        SMOOTH_SPLINE,
        CIRCULAR_ARC,
        POLYLINE
    }

    /**
     * An enum holding the different arrow styles
     */
    public enum ArrowStyle {
        FILLED_TRIANGLE,
        OPEN_TRIANGLE,
        OPEN_ANGLE,
        FILLED_BOW,
        OPEN_BOW,

        FILLED_HALF_BOW,
        FILLED_HALF_TRIANGLE,
        OPEN_HALF_BOW,
        OPEN_HALF_TRIANGLE,
        OPEN_HALF_ANGLE,
    }

    private ArrowStyle arrowStyle;

    /**
     * @param arrowType  The arrow type.
     */
    public void setArrowType(ArrowType arrowType) {
        this.arrowType = arrowType;
    }

    /**
     * @param arrowStyle The arrow style.
     */
    public void setArrowStyle(ArrowStyle arrowStyle) {
        this.arrowStyle = arrowStyle;
    }

    /**
     * @param arrowDir The placement of the arrowheads.
     */
    public void setArrowDir(ArrowDir arrowDir) {
        this.arrowDir = arrowDir;
    }

    /**
     * @param length The arrow-head length.
     */
    public void setArrowHeadLength(char length) {
        // The raw value is in tenths, so a stored 45 becomes a head length of 4.5. Until this
        // setter is called, the field stays null, and createArrow passes that null to the factory.
        this.arrowHeadLength = length / 10.0d;
    }

    /**
     * @param width The arrow-head width.
     */
    public void setArrowHeadWidth(char width) {
        // The raw value is in tenths, so a stored 30 becomes a head width of 3.0.
        this.arrowHeadWidth = width / 10.0d;
    }

    /**
     *
     * @param tagId Do the constructor.
     * @param parent Do the parent.
     * @param refId Do the corresponding RefId.
     */
    SKCArrow(final byte tagId, final SKCObject parent, final int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(final NOAMComponentFactory componentFactory,
            final NOAMGraphicalElementFactory graphicalElementFactory) {
        //nothing to do
    }

    /**
     *
     * @param graphicalElementFactory graphicalElementFactory
     * @param firstEndpoint firstEndpoint
     * @param secondEndPoint secondEndPoint
     * @return an arrow.
     */
    NOAMArrow createArrow(final NOAMGraphicalElementFactory graphicalElementFactory, final Point firstEndpoint, final Point secondEndPoint) {
        // Callers must not ask for an arrow when there is no arrowhead. The check runs only when
        // assertions are enabled; otherwise NONE is treated like AT_SECOND_ENDPOINT.
        assert ArrowDir.NONE != arrowDir;

        // Deciding the tail and head points given the placement of the Arrowhead points.
        Point head = secondEndPoint;
        Point tail = firstEndpoint;
        // Only AT_FIRST_ENDPOINT swaps the ends. Every other placement keeps the head at the
        // second endpoint.
        if (ArrowDir.AT_FIRST_ENDPOINT == arrowDir) {
            head = firstEndpoint;
            tail = secondEndPoint;
        }

        final NOAMArrow arrow = graphicalElementFactory.createArrow(head, tail, resolveNOAMArrowType(), arrowHeadLength, arrowHeadWidth);
        // Both-ended arrows give the tail the same dimensions as the head, so the two arrowheads
        // match. Single-headed arrows leave the tail as the factory created it.
        if (ArrowDir.AT_BOTH_ENDPOINTS == arrowDir || ArrowDir.EQUILLIBRIUM_ARROWHEADS == arrowDir) {
            arrow.setTailLength(arrowHeadLength);
            arrow.setTailWidth(arrowHeadWidth);
        }
        // With no style set, the arrow keeps the head type the factory chose.
        if (null != arrowStyle) {
            arrow.setArrowHeadType(resolveArrowHeadType(arrowStyle));
        }

        return arrow;
    }

    /**
     *
     * @param arrowStyle arrowStyle
     * @return ArrowHeadType
     */
    private NOAMArrow.ArrowHeadType resolveArrowHeadType(final ArrowStyle arrowStyle) {
        // Every style is either whole or half. The default case is reached only if a constant is
        // added to ArrowStyle without a mapping here.
        switch (arrowStyle) {
        case OPEN_BOW:
        case FILLED_TRIANGLE:
        case FILLED_BOW:
        case OPEN_ANGLE:
        case OPEN_TRIANGLE:
            return NOAMArrow.ArrowHeadType.FULL;

        case FILLED_HALF_BOW:
        case OPEN_HALF_BOW:
        case OPEN_HALF_ANGLE:
        case OPEN_HALF_TRIANGLE:
        case FILLED_HALF_TRIANGLE:

            return NOAMArrow.ArrowHeadType.HALF;

        default:
            throw new CodeShouldBeUnreachableException("No mapping for skc-arrow-style (to NOAMArrow.ArrowHeadType) " + arrowStyle);
        }
    }

    /**
     *
     * @return NOAMArrow.ArrowType
     */
    private NOAMArrow.ArrowType resolveNOAMArrowType() {

        // Unmapped types do not fail the import. They are logged on every call and replaced by
        // defaultArrowType.
        switch (arrowType) {
        case LINE:
            return NOAMArrow.ArrowType.SINGLE;
        case BLOCK:
            return NOAMArrow.ArrowType.BLOCK;
        case DASHED_LINE:
            return NOAMArrow.ArrowType.DASHED;
        case DOUBLE_LINE:
            return NOAMArrow.ArrowType.DOUBLE;
        case CIRCULAR_ARC:
            return NOAMArrow.ArrowType.CURVED;
        case EQUILLIBRIUM:
            return NOAMArrow.ArrowType.EQUILLIBRIUM;

        // SMOOTH_SPLINE and POLYLINE have no possible mapping.
        default:
            LOGGER.warn("SKC arrowtype {} has no proper NOAM equivalent. Creating {} arrow.", arrowType, defaultArrowType);
            return defaultArrowType;
        }
    }
}
