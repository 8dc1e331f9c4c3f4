/*
 * Converts a NOAM bracket into an MBracket spanning the element's bounding rectangle, with
 * orientation and bracket type mapped to numeric codes, then applies colours, thickness and dash
 * style. A bracket without a bounding rectangle is logged and skipped with an empty result.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MBracket;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMBracket;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BracketConverter extends GraphicalConverterBase<NOAMBracket, MBracket> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BracketConverter.class);

    @Override
    protected Class<? extends NOAMBracket> getNoamClass() {
        return NOAMBracket.class;
    }

    @Override
    public Optional<MBracket> convert(NOAMBracket noamBracket) {
        Optional<NOAMRectangle> optBounding = noamBracket.getBoundingRectangle();
        if (!optBounding.isPresent()) {
            LOGGER.warn("No bounding rectangle: conversion is skipped.");
            return Optional.empty();
        }
        MBracket mBracket = createMBracket(optBounding.get(), noamBracket.getOrientation(),
                noamBracket.getBracketType());
        setShapeProperties(noamBracket, mBracket);
        // MBracket is accepted as an MPolyline here, so a DASH style ORs 32 into its arrow flags.
        setPolyLineProperties(noamBracket, mBracket);
        return Optional.of(mBracket);
    }

    private MBracket createMBracket(
        NOAMRectangle boundingRectangle,
        NOAMBracket.BracketOrientation orientation,
        NOAMBracket.BracketType bracketType
    ) {
        MBracket mBracket = new MBracket();

        // Only SINGLE maps to orientation 4; every other orientation value falls to 5.
        if (orientation == NOAMBracket.BracketOrientation.SINGLE) {
            mBracket.setBracketOrientation(4);
        } else {
            mBracket.setBracketOrientation(5);
        }

        // BRACES maps to 2, CHEVRONS to 3, ROUND to 0 and SQUARE to 1. Any other type leaves
        // whatever type a new MBracket starts with.
        switch (bracketType) {
            case BRACES:
                mBracket.setType(2);
                break;
            case CHEVRONS:
                mBracket.setType(3);
                break;
            case ROUND:
                mBracket.setType(0);
                break;
            case SQUARE:
                mBracket.setType(1);
                break;
            default:
                // do nothing
        }

        Point topLeft = boundingRectangle.getTopLeft();
        Point bottomRight = boundingRectangle.getBottomRight();
        // Unlike the ellipse converter, this keeps the z coordinates.
        MPoint topLeftMPoint = new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
        MPoint bottomRightMPoint = new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());

        // The corners come straight from the rectangle's top-left and bottom-right, so the
        // bracket's extent equals the bounding box.
        mBracket.setCorners(topLeftMPoint, bottomRightMPoint);

        return mBracket;
    }

}
