/*
 * Decodes a list of polygon points from the raw data and hands the x and y arrays to the point
 * container of an SKCPointContainerHolder owner. Each point takes four characters, two for x and
 * then two for y, and both arrays are filled in the constructor. Owners of other types only get a
 * warning.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCPointContainerHolder;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;

class SKCSpecifiedPolyPoints extends SKCProperty {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedPolyPoints.class);

    private final int xCoordinates[];
    private final int yCoordinates[];

    SKCSpecifiedPolyPoints(short tagId, String rawData) {
        super(tagId, rawData);
        // Integer division drops a trailing partial point, so 10 characters give 2 points and the
        // last 2 characters are ignored.
        xCoordinates = new int[rawData.length()/4];
        yCoordinates = new int[rawData.length()/4];
        for (int i=0; i<xCoordinates.length; i++) {
            xCoordinates[i] = GrammarUtilities.binaryStringToChar(rawData.substring(4*i, 2 + 4 * i));
            yCoordinates[i] = GrammarUtilities.binaryStringToChar(rawData.substring(2 + 4 * i, 4 + 4 * i));
        }
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCPointContainerHolder) {
            ((SKCPointContainerHolder) containingObject).getPointContainer().setPoints(xCoordinates, yCoordinates);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
