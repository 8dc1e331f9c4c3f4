/*
 * Converts a model ellipse into an ellipse spanned by the top-left and bottom-right corners of its
 * bounds, then copies colours and line settings. An ellipse without bounds is skipped with a
 * warning.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MEllipse;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Ellipse;
import com.beldetia.noam.model.geom.Bounds;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EllipseConverter extends GraphicalConverterBase<Ellipse, MEllipse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EllipseConverter.class);

    @Override
    protected Class<? extends Ellipse> getNoamClass() {
        return Ellipse.class;
    }

    @Override
    public Optional<MEllipse> convert(Ellipse noamEllipse) {
        // Wrapping a null bounds value turns it into the skip branch instead of an exception on
        // getTopLeft.
        final Optional<Bounds> optBounding = Optional.ofNullable(noamEllipse.getBounds());
        if (!optBounding.isPresent()) {
            LOGGER.warn("No bounding rectangle: conversion is skipped.");
            return Optional.empty();
        }
        
        final Bounds boundingRectangle = optBounding.get();

        final Point point0 = boundingRectangle.getTopLeft();
        final Point point1 = boundingRectangle.getBottomRight();
	
        // Only x and y are used here, so the corners' z is not carried over.
        final MPoint mPoint0 = new MPoint(point0.getX(), point0.getY());
        final MPoint mPoint1 = new MPoint(point1.getX(), point1.getY());

        final MEllipse mEllipse = new MEllipse(mPoint0, mPoint1);

        setShapeProperties(noamEllipse, mEllipse);
        setPolyLineProperties(noamEllipse, mEllipse);

        return Optional.of(mEllipse);
    }

}
