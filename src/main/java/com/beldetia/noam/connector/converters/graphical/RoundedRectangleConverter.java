/*
 * Builds a core rounded rectangle from the model's bounding box. The two corners of the bounds
 * become the corners of the new shape, with z kept, and the inherited helpers then copy the shape
 * and line properties. A model shape without bounds is not converted: a warning is logged and an
 * empty result is returned.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MRoundedRectangle;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.RoundedRectangle;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RoundedRectangleConverter extends GraphicalConverterBase<RoundedRectangle, MRoundedRectangle> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoundedRectangleConverter.class);

    @Override
    protected Class<? extends RoundedRectangle> getNoamClass() {
        return RoundedRectangle.class;
    }

    @Override
    public Optional<MRoundedRectangle> convert(RoundedRectangle noamRoundedRectangle) {
        // Wrapping in Optional sends a null bounds value down the skip path below, instead of
        // failing later when the corners are read.
        final Optional<Bounds> optBounding = Optional.ofNullable(noamRoundedRectangle.getBounds());
        if (!optBounding.isPresent()) {
            LOGGER.warn("No bounding rectangle: conversion is skipped.");
            return Optional.empty();
        }

        Bounds boundingRectangle = optBounding.get();
        final Point topLeft = boundingRectangle.getTopLeft();
        final Point bottomRight = boundingRectangle.getBottomRight();

        MPoint topLeftMPoint = new MPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
        MPoint bottomRightMPoint = new MPoint(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());

        final MRoundedRectangle mRoundedRectangle = new MRoundedRectangle(topLeftMPoint, bottomRightMPoint);

        setShapeProperties(noamRoundedRectangle, mRoundedRectangle);
        setPolyLineProperties(noamRoundedRectangle, mRoundedRectangle);

        return Optional.of(mRoundedRectangle);
    }
}
