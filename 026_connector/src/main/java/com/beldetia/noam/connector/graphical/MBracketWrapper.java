/*
 * Presents a Core MBracket as a NOAM bracket. It turns the bracket's integer type and orientation
 * codes into NOAM enums and turns NOAM rectangles into Core corners. The codes it reads match
 * those written by the Core factory's createBracket.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MBracket;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementVisitor;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

final class MBracketWrapper extends MObjectWrapper implements NOAMBracket {

    MBracketWrapper() {
        super(new MBracket());
    }

    MBracketWrapper(MBracket bracket) {
        super(bracket);
    }

    /**
     * Always returns a present value, since the thickness is read straight from the bracket.
     */
    @Override
    public Optional<Double> getLineThickness() {
        return Optional.of(((MBracket)wrappedObject).getThickness());
    }

    /**
     * A null thickness is ignored, leaving the current value.
     */
    public void setLineThickness(Double thickness) {
        if (thickness != null) {
            ((MBracket) wrappedObject).setThickness(thickness);
        }
    }

    /**
     * Codes 0 to 3 map to ROUND, SQUARE, BRACES and CHEVRONS; any other code is reported as
     * SQUARE.
     */
    @Override
    public BracketType getBracketType() {
        final int type = ((MBracket) wrappedObject).getType();
        switch (type) {
            case 0:
                return BracketType.ROUND;
            case 1:
                return BracketType.SQUARE;
            case 2:
                return BracketType.BRACES;
            case 3:
                return BracketType.CHEVRONS;
            default:
                return BracketType.SQUARE;
        }
    }

    /**
     * Only code 4 means SINGLE; 5 and every other code read as DOUBLE.
     */
    @Override
    public BracketOrientation getOrientation() {
        if (((MBracket) wrappedObject).getBracketOrientation() == 4) {
            return BracketOrientation.SINGLE;
        }
        return BracketOrientation.DOUBLE;
    }

    /**
     * Copies both corners with z onto the bracket; a null rectangle fails when its corners are
     * read.
     */
    @Override
    public void setBoundingRectangle(NOAMRectangle boundingRectangle) {
        Point topLeft = boundingRectangle.getTopLeft();
        Point bottomRight = boundingRectangle.getBottomRight();

        MPoint topLeftMPoint = new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
        MPoint bottomRightMPoint = new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());

        ((MBracket)wrappedObject).setCorners(topLeftMPoint, bottomRightMPoint);
    }

    @Override
    public void accept(NOAMGraphicalElementVisitor visitor) {
        visitor.visit(this);
    }
}
