/*
 * Reads the four defining points of a circular arc from sixteen characters of raw data and applies
 * them to a specified circular arc. The constructor keeps eight raw coordinates. addTo builds
 * Point objects from them through SKCPointFactory and passes them to setArc, while any other
 * container only gets a warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedCircArc;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;

class SKCSpecifiedCircArcPoints extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedCircArcPoints.class);

    private final char startX;
    private final char startY;
    private final char endX;
    private final char endY;
    private final char midX;
    private final char midY;
    private final char centerX;
    private final char centerY;

    SKCSpecifiedCircArcPoints(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Coordinates are consecutive two-character slices in the order start, end, mid, center,
        // each with x before y. centerY therefore comes from characters 14–15, and rawData needs
        // at least 16 characters.
        this.startX = GrammarUtilities.binaryStringToChar(rawData.substring(0, 2));
        this.startY = GrammarUtilities.binaryStringToChar(rawData.substring(2, 4));
        this.endX = GrammarUtilities.binaryStringToChar(rawData.substring(4, 6));
        this.endY = GrammarUtilities.binaryStringToChar(rawData.substring(6, 8));
        this.midX = GrammarUtilities.binaryStringToChar(rawData.substring(8, 10));
        this.midY = GrammarUtilities.binaryStringToChar(rawData.substring(10, 12));
        this.centerX = GrammarUtilities.binaryStringToChar(rawData.substring(12, 14));
        this.centerY = GrammarUtilities.binaryStringToChar(rawData.substring(14, 16));
    }

    /**
     * A new SKCPointFactory is created for every point, so one addTo call builds four factories
     * and four points.
     */
    private Point pointOf(final char x, final char y) {
        return new SKCPointFactory().create(x, y);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        // setArc takes the points in the order start, end, mid, center, which is the same order
        // they are stored in rawData.
        if (containingObject instanceof SKCSpecifiedCircArc) {
            ((SKCSpecifiedCircArc)(containingObject)).setArc(
                    this.pointOf(this.startX, this.startY),
                    this.pointOf(this.endX, this.endY),
                    this.pointOf(this.midX, this.midY),
                    this.pointOf(this.centerX, this.centerY)
            );
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
