/*
 * Maps between Core graphics objects and NOAM graphical elements. wrapUp picks a wrapper by the
 * runtime type of a Core object, and unWrap returns the Core object held by a wrapper. Either
 * method throws IllegalArgumentException for a type it does not know.
 */
package com.beldetia.noam.connector.graphical;

import beldetia.struc.MObject;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MEllipse;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRoundedRectangle;
import beldetia.struc.graphics.MTextBox;

import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

public final class CoreNoamGraphicalElementConversionUtil {

    CoreNoamGraphicalElementConversionUtil() {
        // utility class, no instances
    }

    /**
     * Checks run in the order shown and the first match wins, so an object matching several checks
     * gets the earlier wrapper. A null argument matches none and fails with NullPointerException
     * when the message calls getClass.
     */
    public static NOAMGraphicalElement wrapUp(MObject object) {
        if (object instanceof MTextBox) {
            return new MTextBoxWrapper((MTextBox) object);
        } else if (object instanceof MEllipse) {
            return new MEllipseWrapper((MEllipse) object);
        } else if (object instanceof MBracket) {
            return new MBracketWrapper((MBracket) object);
        } else if (object instanceof MRoundedRectangle) {
            return new MRoundedRectangleWrapper((MRoundedRectangle) object);
        } else if (object instanceof MRectangle) {
            return new MRectangleWrapper((MRectangle) object);
        } else if (object instanceof MPolyline) {
            return new MPolylineWrapper((MPolyline) object);
        }
        throw new IllegalArgumentException("Unknown graphical object: " + object.getClass());
    }

    /**
     * MTextBoxWrapper has its own check; any other element type, or null, ends in an exception.
     */
    public static MObject unWrap(NOAMGraphicalElement object) {
        if (object instanceof MObjectWrapper) {
            return ((MObjectWrapper) object).getWrappedObject();
        }
        if (object instanceof MTextBoxWrapper) {
            return ((MTextBoxWrapper) object).getWrappedObject();
        }
        throw new IllegalArgumentException("Unknown graphical object: " + object.getClass());
    }

}
