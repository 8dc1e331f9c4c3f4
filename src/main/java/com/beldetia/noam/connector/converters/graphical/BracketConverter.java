/*
 * Turns a bracket into an MBracket placed on the corners of its bounding rectangle. A bracket
 * without bounds yields an empty result. convert checks the bounds, createMBracket sets
 * orientation, type and corners, and then the base class helpers copy colours, thickness and line
 * style onto the finished bracket.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MBracket;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Bracket;
import com.beldetia.noam.model.geom.Bounds;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BracketConverter extends GraphicalConverterBase<Bracket, MBracket> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BracketConverter.class);

    @Override
    protected Class<? extends Bracket> getNoamClass() {
        return Bracket.class;
    }

    @Override
    public Optional<MBracket> convert(Bracket noamBracket) {
        // getBounds may be null. Leaving early here avoids a NullPointerException later, when
        // createMBracket reads the rectangle's corners.
        final Optional<Bounds> optBounding = Optional.ofNullable(noamBracket.getBounds());
        if (!optBounding.isPresent()) {
            LOGGER.warn("No bounding rectangle: conversion is skipped.");
            return Optional.empty();
        }
        
        final MBracket mBracket = createMBracket(
            optBounding.get(), 
            noamBracket.getOrientation(),
            noamBracket.getBracketType()
        );
        // A DASH line style adds the dashed flag to both ends of the bracket. That works because
        // MBracket is accepted where an MPolyline is expected.
        setShapeProperties(noamBracket, mBracket);
        setPolyLineProperties(noamBracket, mBracket);
        
        return Optional.of(mBracket);
    }

    /**
     * Builds a new MBracket from the given values. The bounds must not be null, which convert
     * makes sure of before calling this.
     */
    private MBracket createMBracket(Bounds boundingRectangle, Bracket.BracketOrientation orientation, Bracket.BracketType bracketType) {
        final MBracket mBracket = new MBracket();
	// Only SINGLE maps to 4; every other orientation, null included, maps to 5.
	if (orientation == Bracket.BracketOrientation.SINGLE) {
	  mBracket.setBracketOrientation(MBracket.SINGLE);
	} else {
	  mBracket.setBracketOrientation(MBracket.DOUBLE);
	}

	// A null bracket type throws NullPointerException at the switch. An unlisted type keeps
	// MBracket's own default type.
	switch (bracketType) {
	// Each listed model type is mapped to the MBracket type constant of the same shape, so
	// CHEVRONS becomes T_CHEVRON.
	case BRACES:
	  mBracket.setType(MBracket.T_BRACES);
	  break;
	case CHEVRONS:
	  mBracket.setType(MBracket.T_CHEVRON);
	  break;
	case ROUND:
	  mBracket.setType(MBracket.T_ROUND);
	  break;
	case SQUARE:
	  mBracket.setType(MBracket.T_SQUARE);
          break;
	default:
	  break;
	}

        // A null corner throws NullPointerException once its coordinates are read below.
        final Point topLeft = boundingRectangle.getTopLeft();
	final Point bottomRight = boundingRectangle.getBottomRight();

	final MPoint topLeftMPoint =  new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
	final MPoint bottomRightMPoint =  new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());

	// The rectangle's top-left and bottom-right points become the corners, with Z kept.
	mBracket.setCorners(topLeftMPoint, bottomRightMPoint);

        return mBracket;
    }

}
