/*
 * Decodes bracket end points for an SGroup from the raw data and passes them to a containing
 * SKCSpecifiedSGroup, while other owner types get a warning. The first character gives the bracket
 * count, and each bracket takes eight more characters: four two-character values read as x and y
 * of its first point, then x and y of its second. The constructor clamps the count to what the
 * data can supply, builds the points with one SKCPointFactory and stores them pairwise in one flat
 * array.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedSGroup;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.geom.Point;

class SKCSpecifiedSGroupBrackets extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedSGroupBrackets.class);

    private final Point bracketCoordPoints[];

    //TODO: parse out a LineGroup from the values, like as it is used @ SKCSpecifiedPolyPoints
    SKCSpecifiedSGroupBrackets(short tagId, String rawData) {
        super(tagId, rawData);
        int noOfPointPairs = rawData.charAt(0);
        // For 2 brackets, 17 characters are expected. With 20 characters the extra 3 are ignored,
        // and with 12 characters only (12-1)/8 = 1 bracket is read.
        if (rawData.length() > 1+noOfPointPairs*8) {//8=2*2*2: both coordinates, both x & y for both points (one bracket)
            LOGGER.warn("Too much data in $SGroupBrackets. {} bytes will be read from the total of {} to create {} brackets.", 1+noOfPointPairs*8, rawData.length(), noOfPointPairs);
        } else if (rawData.length() < 1+noOfPointPairs*8) {
            int bracketsThatCanBeRead = (rawData.length()-1)/8;
            LOGGER.warn("Incomplete data in $SGroupBrackets. {} bytes are enough only to create {} brackets instead of the specified {}.", rawData.length(), bracketsThatCanBeRead, noOfPointPairs);
            noOfPointPairs = bracketsThatCanBeRead;
        }

        bracketCoordPoints = new Point[2 * noOfPointPairs];

        SKCPointFactory pf = new SKCPointFactory();

        for (int i = 0; i < noOfPointPairs; i++) {
            Point first = pf.create(
                    GrammarUtilities.binaryStringToChar(rawData.substring(1 + (i * 8), 1 + (i * 8) + 2)),
                    GrammarUtilities.binaryStringToChar(rawData.substring(1 + (i * 8) + 2, 1 + (i * 8) + 4))
            );

            Point second = pf.create(
                    GrammarUtilities.binaryStringToChar(rawData.substring(1 + (i * 8) + 4, 1 + (i * 8) + 6)),
                    GrammarUtilities.binaryStringToChar(rawData.substring(1 + (i * 8) + 6, 1 + (i * 8) + 8))
            );

            // The points of bracket i sit at indexes 2i and 2i+1, so the array length is always
            // twice the number of brackets read.
            bracketCoordPoints[i*2] = first;
            bracketCoordPoints[i*2 + 1] = second;
        }
    }


    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedSGroup) {
            ((SKCSpecifiedSGroup)containingObject).setBracketCoordPoints(bracketCoordPoints);
        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }

}
