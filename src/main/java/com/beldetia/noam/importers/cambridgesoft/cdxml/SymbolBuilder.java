/*
 * Builds a plus or minus symbol graphic from a type string and bounds, with CDXML color applied by
 * the configurator added in the constructor.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.utility.GeomUtilities;
import com.beldetia.noam.tools.model.builders.customizable.AbstractGraphicalBuilder;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;

class SymbolBuilder<T extends GraphicalElement> extends AbstractGraphicalBuilder<T> {

    enum SymbolType {
        PLUS, MINUS,
    }

    private SymbolType type;

    /**
     * Moves both corners by one vector taken from the bottom-right corner and the centre, so the
     * size is kept and the shift is half the box diagonal long. Only plus symbols move.
     */
    public void translatePlusSign() {
        if (SymbolType.PLUS == type) {
            Point center = GeomUtilities.center(bounds.getTopLeft(), bounds.getBottomRight());
            Point translationVector = GeomUtilities.vector(bounds.getBottomRight(), center);
            Point newTopLeft = GeomUtilities.sum(bounds.getTopLeft(), translationVector);
            Point newBottomRight = GeomUtilities.sum(bounds.getBottomRight(), translationVector);
            this.bounds = new Bounds(newTopLeft, newBottomRight);
        }
    }

    SymbolBuilder(BuilderContext builderContext) {
        super(builderContext);
        addConfigurator(new CdxmlColorConfigurator(builderContext));
    }

    /**
     * Matching is case-sensitive: only "Plus" and "Minus" are accepted, and any other string
     * throws IllegalArgumentException.
     */
    void setType(String type) {
        SymbolType symbolType;
        switch (type) {
            case "Plus":
                symbolType = SymbolType.PLUS;
                break;
            case "Minus":
                symbolType = SymbolType.MINUS;
                break;
            default:
                throw new IllegalArgumentException("Unknown symbol type: " + type);
        }
        this.type = symbolType;
    }

    @Override
    protected final T buildGraphical() {
        // setType must have been called first. A PLUS type is created through the context's
        // graphical element factory with this builder's id and bounds.
        switch (type) {
            case PLUS:
                return (T) builderContext.getGraphicalElementFactory().createPlusSign(refId, bounds);
            default:
                throw new UnsupportedOperationException("Unsupported symbol class: " + type);
        }
    }
}
