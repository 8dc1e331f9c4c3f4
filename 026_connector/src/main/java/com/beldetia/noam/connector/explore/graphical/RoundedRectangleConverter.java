/*
 * Converts a NOAM rounded rectangle into an MRoundedRectangle by reading the corners of its
 * bounding rectangle. Because the bounding rectangle is optional, a missing one is logged and
 * turns into an empty result, so callers must handle an absent value. When it is present, the
 * top-left and bottom-right corners, z included, become the constructor arguments, and the
 * base-class setters then copy shape and line styling.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRoundedRectangle;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMRectangle;
import com.beldetia.noam.model.graphical.NOAMRoundedRectangle;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RoundedRectangleConverter extends GraphicalConverterBase<NOAMRoundedRectangle, MRoundedRectangle> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoundedRectangleConverter.class);
    @Override
    protected Class<? extends NOAMRoundedRectangle> getNoamClass() {
        return NOAMRoundedRectangle.class;
    }

    @Override
    public Optional<MRoundedRectangle> convert(NOAMRoundedRectangle noamRoundedRectangle) {
        Optional<NOAMRectangle> optBounding = noamRoundedRectangle.getBoundingRectangle();

        // Returns before any object is built, so no half-filled shape is handed back.
        if (!optBounding.isPresent())
        {
            LOGGER.warn("No bounding rectangle: conversion is skipped.");
            return Optional.empty();
        }

        NOAMRectangle boundingRectangle = optBounding.get();
        Point topLeft = boundingRectangle.getTopLeft();
        Point bottomRight = boundingRectangle.getBottomRight();

        MPoint topLeftMPoint = new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
        MPoint bottomRightMPoint = new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());

        MRoundedRectangle mRoundedRectangle = new MRoundedRectangle(topLeftMPoint, bottomRightMPoint);

        setShapeProperties(noamRoundedRectangle, mRoundedRectangle);
        setPolyLineProperties(noamRoundedRectangle, mRoundedRectangle);

        return Optional.of(mRoundedRectangle);
    }
}
