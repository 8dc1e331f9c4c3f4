/*
 * Converts a NOAM ellipse into an MEllipse built from its bounding rectangle's two corners, then
 * applies colours, thickness and dash style. Without a bounding rectangle it logs a warning and
 * returns an empty result.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MEllipse;

import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMEllipse;
import com.beldetia.noam.model.graphical.NOAMRectangle;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EllipseConverter extends GraphicalConverterBase<NOAMEllipse, MEllipse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EllipseConverter.class);

    @Override
    protected Class<? extends NOAMEllipse> getNoamClass() {
        return NOAMEllipse.class;
    }

    @Override
    public Optional<MEllipse> convert(NOAMEllipse noamEllipse) {
        Optional<NOAMRectangle> optBounding = noamEllipse.getBoundingRectangle();
        if (!optBounding.isPresent()) {
            LOGGER.warn("No bounding rectangle: conversion is skipped.");
            return Optional.empty();
        }
        NOAMRectangle boundingRectangle = optBounding.get();

        Point point0 = boundingRectangle.getTopLeft();
        Point point1 = boundingRectangle.getBottomRight();
        // Only x and y are copied; any z of the corners is dropped.
        MPoint mPoint0 = new MPoint(point0.getX(), point0.getY());
        MPoint mPoint1 = new MPoint(point1.getX(), point1.getY());

        MEllipse mEllipse = new MEllipse(mPoint0, mPoint1);
        setShapeProperties(noamEllipse, mEllipse);
        // This passes the MEllipse as an MPolyline, so a DASH style sets bit 32 on its arrow
        // flags.
        setPolyLineProperties(noamEllipse, mEllipse);
        return Optional.of(mEllipse);
    }

}
